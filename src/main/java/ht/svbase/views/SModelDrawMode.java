package ht.svbase.views;

/**
 * Render styles of the model, passed to SView.setDrawMode(int).
 */
public final class SModelDrawMode {

	public static final int Solid = 0;
	public static final int Transparent = 1;
	public static final int WireFrame = 2;
	public static final int SolidAndWire = 3;

	private SModelDrawMode() {
	}
}
