/*
 * Part of the stand-in for the native 3D engine (see Engine.java): what it replaces is a JNI
 * binding; here each call works on the per-view state that Engine keeps.
 */
package ht.svbase.natives;

import ht.svbase.model.SShape;

/** The engine's selection set and pre-selection highlight. */
public class SelectNatives {
	public static void add(SShape shape, int view) {
		mark(shape.getID(), view, true);
	}

	public static void remove(SShape shape, int view) {
		mark(shape.getID(), view, false);
	}

	public static void clear(int view) {
		for (Engine.Shape s : Engine.scene(view).shapes.values()) {
			s.selected = false;
		}
	}

	/** The Java selector is the one list kept; nothing to push back. */
	public static void getAll(int view) {
	}

	public static void selectShape(int id, int view) {
		Engine.Shape s = Engine.shape(id, view);
		if (s != null) {
			s.preselected = true;
		}
	}

	public static void unSelectShape(int id, int view) {
		Engine.Shape s = Engine.shape(id, view);
		if (s != null) {
			s.preselected = false;
		}
	}

	static void mark(int id, int view, boolean selected) {
		Engine.Shape s = Engine.shape(id, view);
		if (s != null) {
			s.selected = selected;
		}
	}
}
