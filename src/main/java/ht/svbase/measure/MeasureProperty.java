/*
 * Has the engine build a property measure of one shape given by native id. create passes that id,
 * the measure type, the anchor and the view id to MeasureNatives, and it keeps the returned id
 * only when that id is valid. delete removes the native shape when the id is valid.
 */
package ht.svbase.measure;

import ht.svbase.R;
import ht.svbase.model.SShape;
import ht.svbase.natives.MeasureNatives;
import ht.svbase.natives.Natives;
import ht.svbase.natives.ShapeNatives;
import ht.svbase.util.UIHelper;

/** Property measure of one native shape: a coordinate, a length, a circle, an arc or a model. */
public class MeasureProperty extends Measure {
	private int firstShape = -1;

	protected void init() {
		super.init();
		setType(SShape.ShapeType.SHAPE_MEASURE_PROPERTY);
	}

	public int getFirstShape() {
		return firstShape;
	}

	public void setFirstShape(int firstShape) {
		this.firstShape = firstShape;
	}

	@Override
	public boolean create() {
		int nativeMeasureId = MeasureNatives.createPropertyMeasure(getFirstShape(), getMeasureType(),
				getAnchorX(), getAnchorY(), getsView().getNativeViewID());
		boolean createState = Natives.nativeIDValid(nativeMeasureId);
		if (createState) {
			setID(nativeMeasureId);
		} else {
			UIHelper.showMessage(UIHelper.getDefaultContext().getString(R.string.measure_error));
		}
		// The base create runs on both paths; the error message shows only on failure.
		super.create();
		return createState;
	}

	@Override
	public boolean delete() {
		boolean ret = false;
		if (Natives.nativeIDValid(getID())) {
			ShapeNatives.RemoveShape(getID(), getsView().getNativeViewID());
			ret = true;
		}
		// The base delete always runs; the return value only tells whether a native shape was
		// removed.
		super.delete();
		return ret;
	}
}
