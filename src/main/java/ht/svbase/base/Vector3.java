/*
 * Immutable float vector in which every operation returns a new instance, so shared values such as
 * Zero cannot change.
 */
package ht.svbase.base;

/**
 * Immutable 3D vector used by the section geometry.
 */
public class Vector3 {

    public static final Vector3 Zero = new Vector3(0f, 0f, 0f);

    public final float x;
    public final float y;
    public final float z;

    public Vector3(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /**
     * this - v.
     */
    public Vector3 reduce(Vector3 v) {
        return new Vector3(x - v.x, y - v.y, z - v.z);
    }

    /**
     * this + v.
     */
    public Vector3 add(Vector3 v) {
        return new Vector3(x + v.x, y + v.y, z + v.z);
    }

    public Vector3 scale(float s) {
        return new Vector3(x * s, y * s, z * s);
    }

    public float dot(Vector3 v) {
        return x * v.x + y * v.y + z * v.z;
    }

    public float LengthSquared() {
        return x * x + y * y + z * z;
    }

    public float Length() {
        return (float) Math.sqrt(LengthSquared());
    }

    /**
     * Unit vector in the same direction; the zero vector stays zero.
     */
    public Vector3 normalize() {
        float len = Length();
        // A zero vector has no direction, so it is returned as is instead of being divided by
        // zero. For example, (3,0,4) has length 5 and becomes (0.6,0,0.8).
        return len == 0f ? this : scale(1f / len);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Vector3)) {
            return false;
        }
        Vector3 v = (Vector3) o;
        // Float.compare treats NaN as equal to itself and treats 0.0 and -0.0 as different, which
        // matches hashCode's use of the raw bit patterns.
        return Float.compare(x, v.x) == 0 && Float.compare(y, v.y) == 0 && Float.compare(z, v.z) == 0;
    }

    @Override
    public int hashCode() {
        // Combines the bit patterns of x, y and z with the usual multiplier of 31.
        int h = Float.floatToIntBits(x);
        h = 31 * h + Float.floatToIntBits(y);
        return 31 * h + Float.floatToIntBits(z);
    }

    @Override
    public String toString() {
        // The components are joined by single spaces, for example "1.0 2.0 3.0".
        return x + " " + y + " " + z;
    }
}
