package ht.svbase.natives;

/** Reads for the tests what the engine stand-in keeps of a view that its calls give no getter for. */
public class EngineProbe {
	/** A field of the view's state, e.g. "clipDir", "walkBirdEye", "explodeStyle". */
	public static Object scene(int view, String field) throws Exception {
		return Engine.Scene.class.getDeclaredField(field).get(Engine.scene(view));
	}

	/** A field of a shape of the view, e.g. "preselected". */
	public static Object shape(int view, int id, String field) throws Exception {
		return Engine.Shape.class.getDeclaredField(field).get(Engine.shape(id, view));
	}
}
