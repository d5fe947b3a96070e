/*
 * Angle measurement between two shape IDs that were chosen earlier. create passes those IDs, the
 * measure type, the anchor and the view ID to native code, and keeps the returned native ID. On
 * failure it shows the localized measure_error message. It then always runs the base create, which
 * registers the shape only when the ID is valid. delete removes the native shape and then runs the
 * base delete, which unregisters it and resets the ID.
 */
package ht.svbase.measure;

import ht.svbase.R;
import ht.svbase.model.SShape;
import ht.svbase.natives.MeasureNatives;
import ht.svbase.natives.Natives;
import ht.svbase.natives.ShapeNatives;
import ht.svbase.util.UIHelper;

public class MeasureAngle extends Measure {
	/**
	 * -1 marks a shape that has not been chosen yet; it is passed to native code unchanged.
	 */
	private int firstShape = -1;
	private int secondShape = -1;

	protected void init() {
		super.init();
		setType(SShape.ShapeType.SHAPE_MEASURE_ANGLE);
	}

	public int getFirstShape() {
		return firstShape;
	}

	public void setFirstShape(int firstShape) {
		this.firstShape = firstShape;
	}

	public int getSecondShape() {
		return secondShape;
	}

	public void setSecondShape(int secondShape) {
		this.secondShape = secondShape;
	}

	@Override
	public boolean create() {

		int nativeMeasureType = getMeasureType();
		int firstShapeId = getFirstShape();
		int secondShapeId = getSecondShape();
		float anchorX = getAnchorX();
		float anchorY = getAnchorY();
		// Requires a view; getsView() is dereferenced without a null check.
		int nativeViewID = getsView().getNativeViewID();
		// 创建测量对象
		int nativeMeasureId = MeasureNatives.createAngleMeasure(firstShapeId,
				secondShapeId, nativeMeasureType, anchorX, anchorY, nativeViewID);
		boolean createState;
		if (Natives.nativeIDValid(nativeMeasureId)) {
			setID(nativeMeasureId);
			createState = true;
		} else {
			String text = UIHelper.getDefaultContext().getString(
					R.string.measure_error);
			UIHelper.showMessage(text);
			createState = false;
		}
		// This runs on failure too; because the new ID was not stored, the base create's validity
		// check on the current ID decides whether anything is registered.
		super.create();
		return createState;
	}

	@Override
	public boolean delete() {
		boolean ret = false;
		if (Natives.nativeIDValid(getID())) {
			int nativeID = getID();
			int nativeViewID = getsView().getNativeViewID();
			ShapeNatives.RemoveShape(nativeID, nativeViewID);
			ret = true;
		}
		// The base delete sets the ID to -1, so calling delete again skips RemoveShape and returns
		// false.
		super.delete();
		return ret;
	}
}
