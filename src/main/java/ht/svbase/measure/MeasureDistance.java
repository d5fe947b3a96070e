/*
 * Has the engine build a distance measure between two shapes given by native id. create passes
 * both ids, the measure type, the anchor and the view id to MeasureNatives, and it keeps the
 * returned id only when that id is valid. delete removes the native shape when the id is valid.
 * Both shape ids are -1 until they are set.
 */
package ht.svbase.measure;

import ht.svbase.R;
import ht.svbase.model.SShape;
import ht.svbase.natives.MeasureNatives;
import ht.svbase.natives.Natives;
import ht.svbase.natives.ShapeNatives;
import ht.svbase.util.UIHelper;

/** Distance measure between two native shapes given by id (point, line or face). */
public class MeasureDistance extends Measure {
	private int firstShape = -1;
	private int secondShape = -1;

	protected void init() {
		super.init();
		setType(SShape.ShapeType.SHAPE_MEASURE_DISTANCE);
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
		int nativeMeasureId = MeasureNatives.createDistanceMeasure(getFirstShape(), getSecondShape(),
				getMeasureType(), getAnchorX(), getAnchorY(), getsView().getNativeViewID());
		boolean createState = Natives.nativeIDValid(nativeMeasureId);
		if (createState) {
			setID(nativeMeasureId);
		} else {
			// An invalid id leaves the measure's id as it was and shows the error message.
			UIHelper.showMessage(UIHelper.getDefaultContext().getString(R.string.measure_error));
		}
		// The base create runs whether or not the native creation succeeded.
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
		// The base delete always runs; the return value reports only whether a native shape was
		// removed.
		super.delete();
		return ret;
	}
}
