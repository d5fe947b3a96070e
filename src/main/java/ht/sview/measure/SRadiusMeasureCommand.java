package ht.sview.measure;

import ht.svbase.measure.Measure;
import ht.svbase.views.SView;

/**
 * Measures the radius of one picked arc edge: a property measure of type MEASURE_TYPE_ARC.
 */
public class SRadiusMeasureCommand extends MeasurePorpertyCommandNew {

	public SRadiusMeasureCommand(SView sView) {
		super(sView, MeasureCommandType.MEASURE_RADIUS, Measure.MEASURE_TYPE_ARC);
	}
}
