package ht.svbase.model;

/**
 * A solid body of a part.
 */
public class SBody extends SShape {

    public SBody() {
        setType(ShapeType.SHAPE_BODY);
    }
}
