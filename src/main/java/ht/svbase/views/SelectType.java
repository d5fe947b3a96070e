package ht.svbase.views;

/**
 * What a tap picks in the view. The ordinals are used as indexes by the dialogs
 * (Edge 0, Model 2, Point 6, Surface 7), so the order must not change.
 */
public enum SelectType {
	Edge,
	Feature,
	Model,
	Note,
	Part,
	PMI,
	Point,
	Surface
}
