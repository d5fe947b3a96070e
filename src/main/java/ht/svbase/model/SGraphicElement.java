package ht.svbase.model;

/**
 * Base of the drawable geometric elements (lines, polylines, planes).
 */
public abstract class SGraphicElement extends SShape {
}
