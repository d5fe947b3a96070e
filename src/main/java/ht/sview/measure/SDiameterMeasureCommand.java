package ht.sview.measure;

import ht.svbase.measure.Measure;
import ht.svbase.views.SView;

/**
 * Measures the diameter of one picked circular edge: a property measure of type MEASURE_TYPE_CIRCLE.
 */
public class SDiameterMeasureCommand extends MeasurePorpertyCommandNew {

	public SDiameterMeasureCommand(SView sView) {
		super(sView, MeasureCommandType.MEASURE_DIAMETER, Measure.MEASURE_TYPE_CIRCLE);
	}
}
