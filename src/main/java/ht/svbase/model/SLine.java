/*
 * A segment shape whose type is set to CURVE_LINE at construction, holding a start and an end
 * point.
 */
package ht.svbase.model;

/**
 * A straight segment between two points.
 */
public class SLine extends SGraphicElement {

    private SPoint start;
    private SPoint end;

    public SLine() {
        setType(ShapeType.CURVE_LINE);
    }

    public SLine(SPoint start, SPoint end) {
        // Calls the no-argument constructor so the CURVE_LINE type is also set here.
        this();
        this.start = start;
        this.end = end;
    }

    public SPoint getStart() {
        return start;
    }

    public void setStart(SPoint start) {
        this.start = start;
    }

    public SPoint getEnd() {
        return end;
    }

    public void setEnd(SPoint end) {
        this.end = end;
    }
}
