/*
 * Stores a 3D point in a three-float array that the getters, setters, array(), equal and the
 * string round trip all read or write. Every constructor tags the point SHAPE_POINT through init.
 */
package ht.svbase.model;

import android.annotation.SuppressLint;

import ht.svbase.views.Vector3;

/**
 * 三维空间中的一个点,使用三维浮点数表示该点在三维空间中的坐标.
 *
 */
public class SPoint extends SShape {

    private SBody body;
    /**
     * array() and getXYZ hand out this array itself, so a caller's write moves the point.
     */
    private float[] XYZ = new float[3];

    public SPoint() {
        init();
    }

    public SPoint(float x, float y, float z) {
        setXYZ(x, y, z);
        init();
    }

    public SPoint(Vector3 pos) {
        setXYZ(pos.x, pos.y, pos.z);
        init();
    }

    /**
     * 设置点的坐标,x,y,z顺序
     */
    public SPoint(float[] floats) {
        // Keeps the given array itself, so later writes through either side change both.
        XYZ = floats;
        init();
    }

    /**
     * 返回对应的浮点数数组
     */
    public float[] array() {
        return XYZ;
    }

    /**
     * 返回对应的浮点数数组
     */
    public float[] array4f() {
        // Builds a new array with w set to 1 on each call, so (1,2,3) gives {1,2,3,1}; writes to
        // the result leave the point unchanged.
        float[] v = {XYZ[0], XYZ[1], XYZ[2], 1.0f};
        return v;
    }

    @Override
    public Object clone() {
        // A clone failure prints the stack trace and returns null.
        SPoint o = null;
        try {
            // The clone gets its own XYZ array, so moving the clone leaves the original in place.
            o = (SPoint) super.clone();
            o.XYZ = XYZ.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return o;
    }

    /**
     * Compares coordinates exactly, with no tolerance. A point with a NaN component never equals
     * anything, and a null argument throws.
     */
    public boolean equal(SPoint point) {
        boolean ret = false;
        if (point.X() == X() && point.Y() == Y() && point.Z() == Z()) {
            ret = true;
        }
        return ret;
    }

    public float[] getXYZ() {
        return XYZ;
    }

    public void setX(float x) {
        this.XYZ[0] = x;
    }

    public void setXYZ(float x, float y, float z) {
        XYZ[0] = x;
        XYZ[1] = y;
        XYZ[2] = z;
    }

    /**
     * Copies only the first three values, unlike the array constructor, which keeps the array
     * itself; extra elements are ignored.
     */
    public void setXYZ(float[] floats) {
        XYZ[0] = floats[0];
        XYZ[1] = floats[1];
        XYZ[2] = floats[2];
    }

    public void setY(float y) {
        this.XYZ[1] = y;
    }

    public void setZ(float z) {
        this.XYZ[2] = z;
    }

    public float X() {
        return XYZ[0];
    }

    public float Y() {
        return XYZ[1];
    }

    public float Z() {
        return XYZ[2];
    }

    private void init() {
        setType(ShapeType.SHAPE_POINT);
    }

    /**
     * 获取关联的实体
     */
    public SBody getBody() {
        return body;
    }

    /**
     * 设置关联的实体
     */
    public void setBody(SBody body) {
        this.body = body;
    }

    @SuppressLint("DefaultLocale")
    @Override
    public String toString() {
        // Prints each component with six decimals, for example "1.000000 2.500000 -3.000000".
        return String.format("%f %f %f", XYZ[0], XYZ[1], XYZ[2]);
    }

    /**
     * 使用字符串设置点的坐标值,以空格作为三个分量(x,y,z)的分割符.
     */
    public void setWithStr(String pntStr) {
        // Splits on single spaces, so "1 2 3" sets all three components. "1 2" is ignored, and so
        // is "1  2 3", where the double space yields an empty fourth part. A part that is not a
        // number throws NumberFormatException after the earlier components are already written.
        String[] pntList = pntStr.split(" ");
        if (pntList.length == 3) {
            for (int i = 0; i < pntList.length; i++) {
                XYZ[i] = Float.parseFloat(pntList[i]);
            }
        }
    }
}
