/*
 * Part of the stand-in for the native 3D engine (see Engine.java): what it replaces is a JNI
 * binding; here each call works on the per-view state that Engine keeps.
 */
package ht.svbase.natives;

import ht.svbase.measure.Measure;

/**
 * Measures: each is recorded from its picked shapes, type and label anchor and gets an id. The
 * measured value is the real engine's geometry and is not computed here.
 */
public class MeasureNatives {
	/** Types 50 line-line, 51 face-face, 52 line-face; the two shapes must be of those kinds. */
	public static int createAngleMeasure(int first, int second, int type, float x, float y, int view) {
		int[] kinds = type == Measure.MEASURE_TYPE_LINE_LINE_ANGLE ? new int[] {Engine.KIND_EDGE, Engine.KIND_EDGE}
				: type == Measure.MEASURE_TYPE_FACE_FACE_ANGLE ? new int[] {Engine.KIND_FACE, Engine.KIND_FACE}
				: type == Measure.MEASURE_TYPE_LINE_FACE_ANGLE ? new int[] {Engine.KIND_EDGE, Engine.KIND_FACE} : null;
		if (kinds == null || first == second || !fits(first, kinds[0], view) || !fits(second, kinds[1], view)) {
			return -1;
		}
		return Engine.createMeasure(Engine.KIND_MEASURE_ANGLE, type, new int[] {first, second}, x, y, view);
	}

	/** A distance between two different picked shapes. */
	public static int createDistanceMeasure(int first, int second, int type, float x, float y, int view) {
		if (first == second) {
			return -1;
		}
		return Engine.createMeasure(Engine.KIND_MEASURE_DISTANCE, type, new int[] {first, second}, x, y, view);
	}

	/** A property (coordinate, length, circle, arc, model) of one picked shape. */
	public static int createPropertyMeasure(int shape, int type, float x, float y, int view) {
		return Engine.createMeasure(Engine.KIND_MEASURE_PROPERTY, type, new int[] {shape}, x, y, view);
	}

	private static boolean fits(int id, int kind, int view) {
		Engine.Shape s = Engine.shape(id, view);
		return s != null && s.kind == kind;
	}
}
