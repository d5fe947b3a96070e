package ht.svbase.model;

/**
 * Axis-aligned bounding box.
 */
public class SBox {

    private final float[] min = new float[3];
    private final float[] max = new float[3];

    public SBox(float minX, float minY, float minZ, float maxX, float maxY, float maxZ) {
        min[0] = Math.min(minX, maxX);
        min[1] = Math.min(minY, maxY);
        min[2] = Math.min(minZ, maxZ);
        max[0] = Math.max(minX, maxX);
        max[1] = Math.max(minY, maxY);
        max[2] = Math.max(minZ, maxZ);
    }

    /**
     * Builds a box from {minX, minY, minZ, maxX, maxY, maxZ}; returns null when fewer than six
     * values are given.
     */
    public static SBox fromArray(float[] values) {
        if (values == null || values.length < 6) {
            return null;
        }
        return new SBox(values[0], values[1], values[2], values[3], values[4], values[5]);
    }

    public float[] getMin() {
        return min.clone();
    }

    public float[] getMax() {
        return max.clone();
    }

    public float[] getCenter() {
        return new float[]{(min[0] + max[0]) / 2f, (min[1] + max[1]) / 2f, (min[2] + max[2]) / 2f};
    }
}
