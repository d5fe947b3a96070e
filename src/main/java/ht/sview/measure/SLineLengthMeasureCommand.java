package ht.sview.measure;

import ht.svbase.measure.Measure;
import ht.svbase.views.SView;

/**
 * Measures the length of one picked edge: a property measure of type MEASURE_TYPE_LENGTH.
 */
public class SLineLengthMeasureCommand extends MeasurePorpertyCommandNew {

	public SLineLengthMeasureCommand(SView sView) {
		super(sView, MeasureCommandType.MEASURE_LENGTH, Measure.MEASURE_TYPE_LENGTH);
	}
}
