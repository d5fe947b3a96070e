/*
 * Drives an angle measurement on an SView in three taps, set by the measure's type: two edges, an
 * edge then a face, or two faces, then a tap that places the anchor. onAsyncExecute posts the
 * first prompt. onTouchHandle sends each tap that processEditAndDrag does not settle to the step
 * method chosen by measureStep. Each pick step asks ShapeNatives for the shape under the finger,
 * highlights it with preSelect and stores it in the MeasureAngle. When create succeeds, the
 * measure is saved, close clears the highlights and the step counter, and executeNew starts the
 * next measurement.
 */
package ht.sview.measure;

import android.view.MotionEvent;

import ht.svbase.measure.Measure;
import ht.svbase.measure.MeasureAngle;
import ht.svbase.model.SGeoAttribute;
import ht.svbase.model.SShape;
import ht.svbase.natives.ShapeNatives;
import ht.svbase.util.Log;
import ht.svbase.util.UIHelper;
import ht.svbase.views.SView;

/**
 * Step methods cast getMeasure() to MeasureAngle without a check, while clearTmpSource checks with
 * instanceof first.
 */
public class MeasureAngleCommand extends SMeasureCommand {

	public MeasureAngleCommand(SView sView) {
		super(sView);
		// MeasureCommandManager caches this instance under the MEASURE_ANGLE key and reuses it
		// across runs.
		setCommandType(MeasureCommandType.MEASURE_ANGLE);

	}

	/**
	 * Posts only the first prompt, chosen by measure type: the first line for line-line, a line
	 * for line-face, a face for face-face. Any other type posts nothing. The step methods send the
	 * later prompts as each pick succeeds.
	 */
	@Override
	protected void onAsyncExecute(String... arg0) {

		Measure measure = getMeasure();

		int measureType = measure.getMeasureType();
		if (measureType == Measure.MEASURE_TYPE_LINE_LINE_ANGLE) {
			UIHelper.mHandler.sendEmptyMessage(Measure.MEASURE_FIRST_SHAPE_LINE);
		} else if (measureType == Measure.MEASURE_TYPE_LINE_FACE_ANGLE) {
			UIHelper.mHandler.sendEmptyMessage(Measure.MEASURE_SHAPE_LINE);
		} else if (measureType == Measure.MEASURE_TYPE_FACE_FACE_ANGLE) {
			UIHelper.mHandler.sendEmptyMessage(Measure.MEASURE_SHAPE_FACE);
		}

	}

	/**
	 * The base close runs first, then the picks are cleared, so a closed command restarts at step
	 * 0 and, for an angle measure, drops the highlights on both picked shapes.
	 */
	@Override
	public void close() {
		super.close();
		clearTmpSource();
	}

	/**
	 * Resets measureStep even when no measure is set, then turns off the preselect highlight on
	 * the stored first and second shape ids. The three type branches do identical work, and a
	 * measure of any other type keeps its highlights.
	 */
	private void clearTmpSource() {

		Measure measure = getMeasure();
		measureStep = 0;
		if (measure != null) {

			int measureType = measure.getMeasureType();
			if (measureType == Measure.MEASURE_TYPE_LINE_LINE_ANGLE) {
				if (measure instanceof MeasureAngle) {

					MeasureAngle measureAngle = (MeasureAngle) measure;
					int p1 = measureAngle.getFirstShape();
					int p2 = measureAngle.getSecondShape();
					getsView().preSelect(p1, false);
					getsView().preSelect(p2, false);
				}
			} else if (measureType == Measure.MEASURE_TYPE_LINE_FACE_ANGLE) {
				if (measure instanceof MeasureAngle) {

					MeasureAngle measureAngle = (MeasureAngle) measure;
					int p1 = measureAngle.getFirstShape();
					int p2 = measureAngle.getSecondShape();
					getsView().preSelect(p1, false);
					getsView().preSelect(p2, false);
				}
			} else if (measureType == Measure.MEASURE_TYPE_FACE_FACE_ANGLE) {
				if (measure instanceof MeasureAngle) {

					MeasureAngle measureAngle = (MeasureAngle) measure;
					int p1 = measureAngle.getFirstShape();
					int p2 = measureAngle.getSecondShape();
					getsView().preSelect(p1, false);
					getsView().preSelect(p2, false);
				}
			}

		}

	}

	/**
	 * processEditAndDrag is consulted first: a result of 1 returns true and 2 returns false, and
	 * neither reaches the angle steps. Any other result dispatches by measure type. A missing
	 * measure or an unrecognised type returns false, so the touch is not claimed.
	 */
	@Override
	public boolean onTouchHandle(Object sender, MotionEvent event) {

		boolean ret = false;
		int processEditAndDrag = processEditAndDrag(sender, event);

		if (processEditAndDrag == 1) {
			ret = true;
		} else if (processEditAndDrag == 2) {
			ret = false;
		} else {
			Measure measure = getMeasure();
			if (measure == null) {
				return false;
			}
			int measureType = measure.getMeasureType();
			if (measureType == Measure.MEASURE_TYPE_LINE_LINE_ANGLE) {
				lineToLineAngle(event);
				ret = true;
			} else if (measureType == Measure.MEASURE_TYPE_LINE_FACE_ANGLE) {
				lineToFaceAngle(event);
				ret = true;
			} else if (measureType == Measure.MEASURE_TYPE_FACE_FACE_ANGLE) {
				faceToFaceAngle(event);
				ret = true;
			}

		}

		return ret;

	}

	/**
	 * 线到线
	 */
	private void lineToLineAngle(MotionEvent event) {
		// Steps 0 and 1 pick the two edges and step 2 places the anchor. A step advances only when
		// a pick hits, so a miss repeats the same step on the next tap.
		if (measureStep == 0) {
			lineToLineAngleStep0(event);
		} else if (measureStep == 1) {
			lineToLineAngleStep1(event);
		} else if (measureStep == 2) {
			lineToLineAngleStep2(event);
		}
	}

	/**
	 * 线到面
	 */
	private void lineToFaceAngle(MotionEvent event) {
		// Step 0 picks an edge, step 1 a face, step 2 places the anchor.
		if (measureStep == 0) {
			lineToFaceAngleStep0(event);
		} else if (measureStep == 1) {
			lineToFaceAngleStep1(event);
		} else if (measureStep == 2) {
			lineToFaceAngleStep2(event);
		}
	}

	/**
	 * 面到面
	 */
	private void faceToFaceAngle(MotionEvent event) {
		// Both pick steps hit-test faces only; step 2 places the anchor.
		if (measureStep == 0) {
			faceToFaceAngleStep0(event);
		} else if (measureStep == 1) {
			faceToFaceAngleStep1(event);
		} else if (measureStep == 2) {
			faceToFaceAngleStep2(event);
		}
	}

	private void lineToLineAngleStep0(MotionEvent event) {

		MeasureAngle measure = (MeasureAngle) getMeasure();
		SShape.ShapeType selectedShapeType = SShape.ShapeType.SHAPE_EDGE;
		if (selectedShapeType == SShape.ShapeType.SHAPE_EDGE) {

			float x = event.getX();
			float y = event.getY();
			// The touch point is hit-tested against edges of any geometry type. A result of -1
			// means nothing was hit and the step stays at 0. Example: a tap over an edge that
			// returns id 17 highlights shape 17, stores it as the first shape and moves
			// measureStep to 1.
			int selectShape = ShapeNatives.selectShape(x, y,
					SShape.ShapeType.SHAPE_EDGE.getValue(),
					SGeoAttribute.GeoType.M3D_GEOATTR_TYPE_UNKNOWN.getValue(),
					getsView().getNativeViewID());
			Log.Err("角度：拾取线的坐标0");
			if (selectShape != -1) {
				// The next prompt, asking for the second line, is posted before the step advances.
				UIHelper.mHandler.sendEmptyMessage(Measure.MEASURE_SECOND_SHAPE_LINE);
				getsView().preSelect(selectShape, true);
				measure.setFirstShape(selectShape);
				measureStep++;
			}
		}
	}

	private void lineToLineAngleStep1(MotionEvent event) {
		MeasureAngle measure = (MeasureAngle) getMeasure();
		SShape.ShapeType selectedShapeType = SShape.ShapeType.SHAPE_EDGE;
		if (selectedShapeType == SShape.ShapeType.SHAPE_EDGE) {
			float x = event.getX();
			float y = event.getY();
			int selectShape = ShapeNatives.selectShape(x, y,
					SShape.ShapeType.SHAPE_EDGE.getValue(),
					SGeoAttribute.GeoType.M3D_GEOATTR_TYPE_UNKNOWN.getValue(),
					getsView().getNativeViewID());
			Log.Err("角度：拾取线的坐标1");
			// A second hit stores the other edge and moves to step 2, where the next tap becomes
			// the anchor, not a pick.
			if (selectShape != -1) {
				UIHelper.mHandler.sendEmptyMessage(Measure.MEASURE_SHOW_RESULT);
				getsView().preSelect(selectShape, true);
				measure.setSecondShape(selectShape);
				measureStep++;
			}
		}
	}

	private void lineToLineAngleStep2(MotionEvent event) {
		Log.Err("开始画线线角度");
		MeasureAngle measure = (MeasureAngle) getMeasure();
		float x = event.getX();
		float y = event.getY();

		// The anchor tap's screen position is stored on the measure before create runs, with both
		// shapes already set.
		measure.setAnchorX(x);
		measure.setAnchorY(y);
		if (measure.create()) {
			Log.Err("native端对象创建成功");
			// On success the step is reset, the tip is cancelled and saveMeasure keeps the result;
			// close then un-highlights both shapes and executeNew begins a fresh measurement. On
			// failure processError is called and measureStep stays 2, so the next tap tries again
			// with a new anchor.
			measureStep = 0;
			UIHelper.mHandler.sendEmptyMessage(Measure.MEASURE_TIPS_CANCEL);
			saveMeasure(measure);
			close();
			executeNew();
		} else {
			processError(measure);
		}
	}

	private void lineToFaceAngleStep0(MotionEvent event) {

		MeasureAngle measure = (MeasureAngle) getMeasure();
		SShape.ShapeType selectedShapeType = SShape.ShapeType.SHAPE_EDGE;
		if (selectedShapeType == SShape.ShapeType.SHAPE_EDGE) {

			float x = event.getX();
			float y = event.getY();
			int selectShape = ShapeNatives.selectShape(x, y,
					SShape.ShapeType.SHAPE_EDGE.getValue(),
					SGeoAttribute.GeoType.M3D_GEOATTR_TYPE_UNKNOWN.getValue(),
					getsView().getNativeViewID());
			Log.Err("角度：拾取线的坐标2");
			if (selectShape != -1) {
				// For line-face the next prompt asks for a face, matching the face-only pick in
				// step 1.
				UIHelper.mHandler.sendEmptyMessage(Measure.MEASURE_SHAPE_FACE);
				getsView().preSelect(selectShape, true);
				measure.setFirstShape(selectShape);
				measureStep++;
			}
		}
	}

	private void lineToFaceAngleStep1(MotionEvent event) {

		MeasureAngle measure = (MeasureAngle) getMeasure();
		SShape.ShapeType selectedShapeType = SShape.ShapeType.SHAPE_FACE;
		if (selectedShapeType == SShape.ShapeType.SHAPE_FACE) {
			float x = event.getX();
			float y = event.getY();
			// Only faces are hit-tested here, so tapping an edge in step 1 counts as a miss and
			// the step does not advance.
			int selectShape = ShapeNatives.selectShape(x, y,
					SShape.ShapeType.SHAPE_FACE.getValue(),
					SGeoAttribute.GeoType.M3D_GEOATTR_TYPE_UNKNOWN.getValue(),
					getsView().getNativeViewID());
			Log.Err("角度：拾取面的坐标2");
			if (selectShape != -1) {
				UIHelper.mHandler.sendEmptyMessage(Measure.MEASURE_SHOW_RESULT);
				getsView().preSelect(selectShape, true);
				measure.setSecondShape(selectShape);
				measureStep++;
			}
		}
	}

	private void lineToFaceAngleStep2(MotionEvent event) {
		Log.Err("开始画线面角度");
		MeasureAngle measure = (MeasureAngle) getMeasure();
		float x = event.getX();
		float y = event.getY();

		measure.setAnchorX(x);
		measure.setAnchorY(y);
		// Finishes like the line-line case: success saves, clears and restarts, while failure
		// keeps step 2 for another anchor tap.
		if (measure.create()) {
			Log.Err("native端对象创建成功");
			measureStep = 0;
			UIHelper.mHandler.sendEmptyMessage(Measure.MEASURE_TIPS_CANCEL);
			saveMeasure(measure);
			close();
			executeNew();
		} else {
			processError(measure);
		}
	}

	private void faceToFaceAngleStep0(MotionEvent event) {

		MeasureAngle measure = (MeasureAngle) getMeasure();

		SShape.ShapeType selectedShapeType = SShape.ShapeType.SHAPE_FACE;
		if (selectedShapeType == SShape.ShapeType.SHAPE_FACE) {

			float x = event.getX();
			float y = event.getY();
			// Face-face picks hit-test faces only in both steps, and a miss keeps the step at 0.
			int selectShape = ShapeNatives.selectShape(x, y,
					SShape.ShapeType.SHAPE_FACE.getValue(),
					SGeoAttribute.GeoType.M3D_GEOATTR_TYPE_UNKNOWN.getValue(),
					getsView().getNativeViewID());
			Log.Err("角度：拾取面的坐标3");
			if (selectShape != -1) {
				UIHelper.mHandler.sendEmptyMessage(Measure.MEASURE_SECOND_SHAPE_FACE);
				getsView().preSelect(selectShape, true);
				measure.setFirstShape(selectShape);
				measureStep++;
			}
		}
	}

	private void faceToFaceAngleStep1(MotionEvent event) {
		MeasureAngle measure = (MeasureAngle) getMeasure();
		SShape.ShapeType selectedShapeType = SShape.ShapeType.SHAPE_FACE;
		if (selectedShapeType == SShape.ShapeType.SHAPE_FACE) {
			float x = event.getX();
			float y = event.getY();
			int selectShape = ShapeNatives.selectShape(x, y,
					SShape.ShapeType.SHAPE_FACE.getValue(),
					SGeoAttribute.GeoType.M3D_GEOATTR_TYPE_UNKNOWN.getValue(),
					getsView().getNativeViewID());
			Log.Err("角度：拾取面的坐标3");
			if (selectShape != -1) {
				UIHelper.mHandler.sendEmptyMessage(Measure.MEASURE_SHOW_RESULT);
				getsView().preSelect(selectShape, true);
				measure.setSecondShape(selectShape);
				measureStep++;
			}
		}
	}

	private void faceToFaceAngleStep2(MotionEvent event) {
		Log.Err("开始画面面角度");
		MeasureAngle measure = (MeasureAngle) getMeasure();
		float x = event.getX();
		float y = event.getY();

		measure.setAnchorX(x);
		measure.setAnchorY(y);
		// Same finish as the other two types; a failed create leaves step 2 so the anchor can be
		// placed again.
		if (measure.create()) {
			Log.Err("native端对象创建成功");
			measureStep = 0;
			UIHelper.mHandler.sendEmptyMessage(Measure.MEASURE_TIPS_CANCEL);
			saveMeasure(measure);
			close();
			executeNew();
		} else {
			processError(measure);
		}
	}

}
