/*
 * Keeps the Java-side list of selected shapes for one SView and mirrors each change to the native
 * selection through SelectNatives, using the view's native ID. It also sets each shape's selected
 * flag as shapes enter or leave the list. Adding a shape that is already listed toggles it off
 * instead. The mutators do not notify anyone, so callers call fireSelectEvent after changing the
 * selection.
 */
package ht.svbase.views;

import ht.svbase.model.SShape;
import ht.svbase.natives.SelectNatives;
import ht.svbase.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Selector {

	public static class onListener {
		public static final int SelectChanged_Msg = 0;

		public void onHandle(Object o, int msg) {
			Log.Debug("shapeListener is:" + msg);
		}
	}

	private boolean isSyncNative = false;
	private int nativeViewIDCache = -1;
	private List<onListener> selListeners = new ArrayList<Selector.onListener>();
	private List<SShape> shapeList = new ArrayList<SShape>();
	private SView sView = null;

	public static final int SelectChanged_Msg = 0;// 选中单个时候发出的消息
	public static final int SelectCleared_Msg = 1;// 消息的清空
	/**
	 * Has the same value, 1, as SelectCleared_Msg.
	 */
	public static final int SelectChangedFromShapePick_Msg = 1;
	                   
	public static final int SelectChangedFromTreeList_Msg = 2;

	public Selector(SView sView) {
		super();
		this.sView = sView;
		nativeViewIDCache = sView.getNativeViewID();
	}

	public void addOnListener(onListener l) {
		selListeners.add(l);
	}

	public void addShape(SShape shape) {
		// contains matches by equals, while removeShape matches by getID, so the two can differ
		// for distinct objects with one ID.
		if (shapeList.contains(shape) == false) {
			SelectNatives.add(shape, sView.getNativeViewID());
			shapeList.add(shape);
			shape.setSelected(true);
		} else {
			removeShape(shape);
		}

	}

	public void addShapes(SShape[] shapes) {
		for (SShape shape : shapes) {
			addShape(shape);
		}
	}

	public void clear() {
		for (SShape shape : shapeList) {
			shape.setSelected(false);
		}
		shapeList.clear();
		SelectNatives.clear(sView.getNativeViewID());
	}

	public void fireSelectEvent() {
		fireSelectEvent(onListener.SelectChanged_Msg);
	}

	public void fireSelectEvent(int msg) {
		for (onListener listener : selListeners) {
			listener.onHandle(this, msg);
		}
	}

	/**
	 * The last entry is the shape added most recently; an empty selection gives null.
	 */
	public SShape getShape() {
		return shapeList.isEmpty() ? null : shapeList.get(shapeList.size() - 1);
	}

	/**
	 * Returns the live list; changing it bypasses the native sync and the selected flags.
	 */
	public List<SShape> getShapes() {
		return shapeList;
	}

	public boolean isEmpty() {
		return shapeList.isEmpty();
	}

	public void removeListener(onListener l) {
		if (selListeners.contains(l))
			selListeners.remove(l);
	}

	public void removeShape(SShape shape) {
		// The loop breaks right after remove, so the iterator never advances over the changed list
		// and only the first shape with a matching ID is removed.
		for (SShape cshape : shapeList) {
			if (cshape.getID() == shape.getID()) {
				cshape.setSelected(false);
				shapeList.remove(cshape);
				SelectNatives.remove(cshape, sView.getNativeViewID());
				break;
			}

		}
	}

	public void setShape(SShape shape) {
		clear();
		addShape(shape);
	}

	public void setShapes(SShape[] shapes) {
		clear();
		addShapes(shapes);
		
	}

	/**
	 * 与native中的selector同步
	 */
	public void syncNativeSelector(int id) {
		// The flag is set only while clear and the native fetch run. The fetch uses the native ID
		// cached at construction, not the id argument.
		isSyncNative = true;
		clear();
		SelectNatives.getAll(nativeViewIDCache);
		isSyncNative = false;
	}

}
