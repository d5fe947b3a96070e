/*
 * A polyline shape of type CURVE_POLYLINE; points keep their insertion order.
 */
package ht.svbase.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A chain of connected points.
 */
public class SPolyline extends SGraphicElement {

    private final List<SPoint> points = new ArrayList<SPoint>();

    public SPolyline() {
        setType(ShapeType.CURVE_POLYLINE);
    }

    public void addPoint(SPoint point) {
        // Duplicate and null points are both kept.
        points.add(point);
    }

    public List<SPoint> getPoints() {
        return points;
    }
}
