/*
 * Part of the stand-in for the native 3D engine (see Engine.java): what it replaces is a JNI
 * binding; here each call works on the per-view state that Engine keeps.
 */
package ht.svbase.natives;

import ht.svbase.base.Plane;
import ht.svbase.base.Vector3;

/** Section planes across the model. */
public class SectionNative {
	/**
	 * The plane across the model at a fraction (0..1) of its extent along the axis dir (0 x,
	 * 1 y, 2 z), tagged with "Dis", the key SectionManager orders planes by.
	 */
	public static Plane getSectionPlane(int dir, float percent, int view) {
		Engine.Scene sc = Engine.scene(view);
		float[] box = sc.root == null || sc.root.box == null ? new float[6] : sc.root.box;
		int axis = Math.max(0, Math.min(2, dir));
		float[] p = new float[3];
		p[axis] = box[axis] + (box[axis + 3] - box[axis]) * percent;
		float[] n = new float[3];
		n[axis] = 1;
		Plane plane = new Plane(new Vector3(p[0], p[1], p[2]), new Vector3(n[0], n[1], n[2]));
		plane.setTag("Dis", p[axis]);
		return plane;
	}
}
