package ht.sview.measure;

import android.view.MotionEvent;

import ht.svbase.measure.Measure;
import ht.svbase.measure.MeasureDistance;
import ht.svbase.model.SGeoAttribute;
import ht.svbase.model.SShape;
import ht.svbase.natives.Natives;
import ht.svbase.natives.ShapeNatives;
import ht.svbase.util.Log;
import ht.svbase.util.UIHelper;
import ht.svbase.views.SView;

/**
 * Drives a distance measurement (types 1-6, point-point to face-face) as a three-tap state machine
 * on measureStep: tap 0 picks the first shape, tap 1 the second, tap 2 places the label anchor and
 * creates the measurement.
 */
public class MeasureDistanceCommand extends SMeasureCommand {

	/**
	 * Shape kind of the first and second pick, indexed by measure type.
	 */
	private static final SShape.ShapeType[][] PICK_TYPES = {
			null,
			{ SShape.ShapeType.SHAPE_POINT, SShape.ShapeType.SHAPE_POINT },
			{ SShape.ShapeType.SHAPE_POINT, SShape.ShapeType.SHAPE_EDGE },
			{ SShape.ShapeType.SHAPE_POINT, SShape.ShapeType.SHAPE_FACE },
			{ SShape.ShapeType.SHAPE_EDGE, SShape.ShapeType.SHAPE_EDGE },
			{ SShape.ShapeType.SHAPE_EDGE, SShape.ShapeType.SHAPE_FACE },
			{ SShape.ShapeType.SHAPE_FACE, SShape.ShapeType.SHAPE_FACE } };

	/**
	 * Handler prompt for the first and second pick, indexed by measure type; the first ones are the
	 * codes MeasureDialog sends when the type is chosen.
	 */
	private static final int[][] PROMPTS = {
			null,
			{ Measure.MEASURE_FIRST_SHAPE_PNT, Measure.MEASURE_SECOND_SHAPE_PNT },
			{ Measure.MEASURE_SHAPE_PNT, Measure.MEASURE_SHAPE_LINE },
			{ Measure.MEASURE_SHAPE_PNT, Measure.MEASURE_SHAPE_FACE },
			{ Measure.MEASURE_FIRST_SHAPE_LINE, Measure.MEASURE_SECOND_SHAPE_LINE },
			{ Measure.MEASURE_SHAPE_LINE, Measure.MEASURE_SHAPE_FACE },
			{ Measure.MEASURE_FIRST_SHAPE_FACE, Measure.MEASURE_SECOND_SHAPE_FACE } };

	public MeasureDistanceCommand(SView sView) {
		super(sView);
		setCommandType(MeasureCommandType.MEASURE_DISTANCE);
	}

	/**
	 * True for the distance types this command measures (point-point to face-face).
	 */
	private static boolean isDistanceType(int measureType) {
		return measureType >= Measure.MEASURE_TYPE_PNT_PNT_DISTANCE && measureType <= Measure.MEASURE_TYPE_FACE_FACE_DISTANCE;
	}

	/**
	 * Posts the first-pick prompt of the measure type; any other type posts nothing.
	 */
	@Override
	protected void onAsyncExecute(String... arg0) {
		int measureType = getMeasure().getMeasureType();
		if (isDistanceType(measureType)) {
			UIHelper.mHandler.sendEmptyMessage(PROMPTS[measureType][0]);
		}
	}

	@Override
	public void close() {
		// Besides the base close, this also resets measureStep and removes the pre-selection
		// highlight from both picked shapes.
		super.close();
		clearTmpSource();
	}

	private void clearTmpSource() {
		measureStep = 0;
		Measure measure = getMeasure();
		if (measure instanceof MeasureDistance && isDistanceType(measure.getMeasureType())) {
			MeasureDistance measureDistance = (MeasureDistance) measure;
			getsView().preSelect(measureDistance.getFirstShape(), false);
			getsView().preSelect(measureDistance.getSecondShape(), false);
		}
	}

	@Override
	public boolean onTouchHandle(Object sender, MotionEvent event) {
		// Edit and drag handling has priority: 1 means the event was consumed, 2 means it was not,
		// and any other value falls through to distance picking.
		int processEditAndDrag = processEditAndDrag(sender, event);
		if (processEditAndDrag == 1) {
			return true;
		} else if (processEditAndDrag == 2) {
			return false;
		}
		Measure measure = getMeasure();
		if (measure == null || !isDistanceType(measure.getMeasureType())) {
			return false;
		}
		if (measureStep < 2) {
			pickStep(event, measure.getMeasureType());
		} else {
			createAtAnchor(event);
		}
		return true;
	}

	/**
	 * Steps 0 and 1: picks the shape of the kind the step needs, pre-selects it and prompts for the
	 * next tap; a miss leaves measureStep as it is, so the next tap retries.
	 */
	private void pickStep(MotionEvent event, int measureType) {
		MeasureDistance measure = (MeasureDistance) getMeasure();
		int selectShape = ShapeNatives.selectShape(event.getX(), event.getY(),
				PICK_TYPES[measureType][measureStep].getValue(),
				SGeoAttribute.GeoType.M3D_GEOATTR_TYPE_UNKNOWN.getValue(),
				getsView().getNativeViewID());
		Log.Err("距离：拾取第" + measureStep + "个图元");
		if (Natives.nativeIDValid(selectShape)) {
			getsView().preSelect(selectShape, true);
			if (measureStep == 0) {
				UIHelper.mHandler.sendEmptyMessage(PROMPTS[measureType][1]);
				measure.setFirstShape(selectShape);
			} else {
				UIHelper.mHandler.sendEmptyMessage(Measure.MEASURE_SHOW_RESULT);
				measure.setSecondShape(selectShape);
			}
			measureStep++;
		}
	}
}
