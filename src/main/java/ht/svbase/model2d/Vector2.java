package ht.svbase.model2d;

/**
 * A 2D point or vector, e.g. a screen position in pixels.
 */
public class Vector2 {

    public float x;
    public float y;

    public Vector2(float x, float y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public String toString() {
        return x + " " + y;
    }
}
