/*
 * Holds four float fields A to D together with a list of outline points and edges. It turns the
 * points into a direct, native-order FloatBuffer for drawing, and pairs that buffer with one
 * line-index buffer shared by all planes.
 */
package ht.svbase.model;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * 代表是平面
 *
 */
public class SPlane extends SGraphicElement {

    /**
     * 按照前面四个点逆时针,后面四个点逆时针的绘制顺序的连线的顶点索引
     */
    static ShortBuffer indexBuffer;
    public float A;
    public float B;
    public float C;
    public float D;
    /**
     * Cached vertex buffer, valid only while isGenDrawBuffer is true.
     */
    FloatBuffer drawBuffer;
    boolean isGenDrawBuffer;
    private List<SPolyline> edgeList = new ArrayList<SPolyline>();
    private List<SPoint> pointList = new ArrayList<SPoint>();

    /**
     * Built on first call and then shared by every instance. The 24 shorts take 48 bytes, and the
     * position is reset to 0 so readers start at the first index.
     */
    public static ShortBuffer getDrawIndexBuffer() {
        if (indexBuffer == null) {

            short[] result = {0, 1, 1, 2, 2, 3, 3, 0, 3, 4, 4, 5, 5, 0, 5,
                    6, 6, 7, 7, 4, 6, 1, 7, 2};
            ByteBuffer vbb = ByteBuffer.allocateDirect(result.length * 2);
            vbb.order(ByteOrder.nativeOrder());
            indexBuffer = vbb.asShortBuffer();
            indexBuffer.put(result);
            ((Buffer) indexBuffer).position(0);
        }
        return indexBuffer;
    }

    public void addPoint(SPoint point) {
        pointList.add(point);
    }

    /**
     * Reads the array as x,y,z triples, so its length must be a multiple of 3. With 7 floats, two
     * points are added and then reading index 7 throws.
     */
    public void addPoints(float[] points) {
        for (int i = 0; i < points.length; i += 3) {
            pointList.add(new SPoint(points[i], points[i + 1], points[i + 2]));
        }
    }

    /**
     * The first call allocates 12 bytes per point (8 points give 96) and copies every point in
     * order. Later calls return the same buffer rewound, so points added after the first call
     * never appear in it.
     */
    public FloatBuffer getDrawBuffer() {
        FloatBuffer drawBuffer;
        if (isGenDrawBuffer) {
            ((Buffer) this.drawBuffer).position(0);
            drawBuffer = this.drawBuffer;
        } else {
            ByteBuffer vbb = ByteBuffer.allocateDirect(pointList.size() * 3 * 4);
            vbb.order(ByteOrder.nativeOrder());
            this.drawBuffer = vbb.asFloatBuffer();
            for (int i = 0; i < pointList.size(); i++) {
                this.drawBuffer.put(pointList.get(i).array());
            }
            ((Buffer) this.drawBuffer).position(0);
            isGenDrawBuffer = true;
            drawBuffer = this.drawBuffer;
        }
        return drawBuffer;
    }

    public List<SPolyline> getEdgeList() {
        return edgeList;
    }

    public SLine[] getLines() {
        return null;
    }

    public List<SPoint> getPoints() {
        return pointList;
    }


}
