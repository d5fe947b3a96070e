package ht.svbase.base;

import java.util.HashMap;
import java.util.Map;

/**
 * Infinite plane given by a point on it and a normal (stored normalized), with free-form tags.
 */
public class Plane {

    private final Vector3 origin;
    private final Vector3 normal;
    private final float d;
    private final Map<String, Object> tags = new HashMap<String, Object>();

    /**
     * @param origin a point on the plane
     * @param normal the plane normal; it need not be of unit length, but must not be zero
     */
    public Plane(Vector3 origin, Vector3 normal) {
        this.origin = origin;
        this.normal = normal.normalize();
        this.d = -this.normal.dot(origin);
    }

    public Vector3 getOrigin() {
        return origin;
    }

    /**
     * Unit normal.
     */
    public Vector3 getNormal() {
        return normal;
    }

    /**
     * Signed distance of p from the plane, positive on the side the normal points to.
     */
    public float position(Vector3 p) {
        return normal.dot(p) + d;
    }

    /**
     * Orthogonal projection of p onto the plane.
     */
    public Vector3 Project(Vector3 p) {
        return p.reduce(normal.scale(position(p)));
    }

    public void setTag(String key, Object value) {
        tags.put(key, value);
    }

    /**
     * The value stored under key, or null.
     */
    public Object getTag(String key) {
        return tags.get(key);
    }
}
