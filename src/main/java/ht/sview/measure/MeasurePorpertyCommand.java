package ht.sview.measure;

import ht.svbase.views.SView;

/**
 * Property measurement under the MEASURE_PROPERTY command type: the same one-shape workflow as
 * MeasurePorpertyCommandNew, which MeasureDialog uses, restarting under its own type.
 */
public class MeasurePorpertyCommand extends MeasurePorpertyCommandNew {

	public MeasurePorpertyCommand(SView sView) {
		super(sView, MeasureCommandType.MEASURE_PROPERTY, 0);
	}
}
