package ht.svbase.views;

/** The model view for an OpenGL ES 2.0 engine view; the engine draws both the same way. */
public class S3DNativeView20 extends S3DNativeView {
	public S3DNativeView20(SView sView) {
		super(sView);
	}
}
