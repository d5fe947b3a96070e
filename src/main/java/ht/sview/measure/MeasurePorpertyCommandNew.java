package ht.sview.measure;

import android.view.MotionEvent;

import ht.svbase.measure.Measure;
import ht.svbase.measure.MeasureProperty;
import ht.svbase.model.SGeoAttribute;
import ht.svbase.model.SShape;
import ht.svbase.natives.Natives;
import ht.svbase.natives.ShapeNatives;
import ht.svbase.util.UIHelper;
import ht.svbase.views.SView;

/**
 * Drives a property measurement (types 100-105: coordinate, length, arc, circle, hole, model) of
 * one shape as a two-tap state machine on measureStep: tap 0 picks the shape, tap 1 places the
 * label anchor and creates the measurement. The one-edge commands (length, diameter, radius) reuse
 * it with a fixed measure type.
 */
public class MeasurePorpertyCommandNew extends SMeasureCommand {

	/**
	 * 0 when the measure type comes from the measure; otherwise the type of a one-edge command,
	 * which always picks an edge.
	 */
	private final int fixedMeasureType;

	public MeasurePorpertyCommandNew(SView sView) {
		this(sView, MeasureCommandType.MEASURE_PROPERTYNew, 0);
	}

	protected MeasurePorpertyCommandNew(SView sView, MeasureCommandType commandType, int fixedMeasureType) {
		super(sView);
		this.fixedMeasureType = fixedMeasureType;
		setCommandType(commandType);
	}

	/**
	 * The handler prompt for the pick; for the dialog's types it is the code MeasureDialog sends
	 * for them (7 point, 8 line, 9 face, 10 arc, 11 hole, 12 model), -1 for other types.
	 */
	private int getPickPrompt(int measureType) {
		if (fixedMeasureType != 0) {
			return Measure.MEASURE_SHAPE_LINE;
		}
		switch (measureType) {
		case Measure.MEASURE_TYPE_PNT_COORD:
			return Measure.MEASURE_SHAPE_PNT;
		case Measure.MEASURE_TYPE_LENGTH:
			return Measure.MEASURE_SHAPE_LINE;
		case Measure.MEASURE_TYPE_CIRCLE:
			return Measure.MEASURE_SHAPE_FACE;
		case Measure.MEASURE_TYPE_ARC:
			return Measure.MEASURE_SHAPE_ARC;
		case Measure.MEASURE_TYPE_HOLE:
			return Measure.MEASURE_SHAPE_HOLE;
		case Measure.MEASURE_TYPE_MODEL:
			return Measure.MEASURE_SHAPE_MODEL;
		default:
			return -1;
		}
	}

	/**
	 * The shape kind the prompt asks for: arcs are edges, holes are faces; null for other types.
	 */
	private SShape.ShapeType getPickType(int measureType) {
		switch (getPickPrompt(measureType)) {
		case Measure.MEASURE_SHAPE_PNT:
			return SShape.ShapeType.SHAPE_POINT;
		case Measure.MEASURE_SHAPE_LINE:
		case Measure.MEASURE_SHAPE_ARC:
			return SShape.ShapeType.SHAPE_EDGE;
		case Measure.MEASURE_SHAPE_FACE:
		case Measure.MEASURE_SHAPE_HOLE:
			return SShape.ShapeType.SHAPE_FACE;
		case Measure.MEASURE_SHAPE_MODEL:
			return SShape.ShapeType.SHAPE_MODEL;
		default:
			return null;
		}
	}

	/**
	 * A one-edge command first sets its own type on the measure; then the pick prompt is posted.
	 */
	@Override
	protected void onAsyncExecute(String... arg0) {
		Measure measure = getMeasure();
		if (fixedMeasureType != 0) {
			measure.setMeasureType(fixedMeasureType);
		}
		int prompt = getPickPrompt(measure.getMeasureType());
		if (prompt != -1) {
			UIHelper.mHandler.sendEmptyMessage(prompt);
		}
	}

	/**
	 * The one-edge command types restart with a fresh MeasureProperty of their own type passed in;
	 * the others restart as usual.
	 */
	@Override
	public void executeNew() {
		if (fixedMeasureType == 0) {
			super.executeNew();
			return;
		}
		MeasureProperty measure = new MeasureProperty();
		measure.setsView(getsView());
		measure.setMeasureType(fixedMeasureType);
		MeasureCommandManager.GetCommand().executeCommand(getsView(), getCommandType(), measure);
	}

	@Override
	public void close() {
		// Besides the base close, this also resets measureStep and removes the pre-selection
		// highlight from the picked shape.
		super.close();
		measureStep = 0;
		Measure measure = getMeasure();
		if (measure instanceof MeasureProperty) {
			getsView().preSelect(((MeasureProperty) measure).getFirstShape(), false);
		}
	}

	@Override
	public boolean onTouchHandle(Object sender, MotionEvent event) {
		// Edit and drag handling has priority: 1 means the event was consumed, 2 means it was not,
		// and any other value falls through to property picking.
		int processEditAndDrag = processEditAndDrag(sender, event);
		if (processEditAndDrag == 1) {
			return true;
		} else if (processEditAndDrag == 2) {
			return false;
		}
		Measure measure = getMeasure();
		if (measure == null) {
			return false;
		}
		SShape.ShapeType pickType = getPickType(measure.getMeasureType());
		if (pickType == null) {
			return false;
		}
		if (measureStep == 0) {
			pickStep(event, pickType);
		} else {
			createAtAnchor(event);
		}
		return true;
	}

	/**
	 * Step 0: picks the shape, pre-selects it and prompts for the label; a miss leaves measureStep
	 * at 0, so the next tap retries.
	 */
	private void pickStep(MotionEvent event, SShape.ShapeType pickType) {
		MeasureProperty measure = (MeasureProperty) getMeasure();
		int selectShape = ShapeNatives.selectShape(event.getX(), event.getY(), pickType.getValue(),
				SGeoAttribute.GeoType.M3D_GEOATTR_TYPE_UNKNOWN.getValue(),
				getsView().getNativeViewID());
		if (Natives.nativeIDValid(selectShape)) {
			UIHelper.mHandler.sendEmptyMessage(Measure.MEASURE_SHOW_RESULT);
			getsView().preSelect(selectShape, true);
			measure.setFirstShape(selectShape);
			measureStep++;
		}
	}
}
