package ht.svbase.model;

/**
 * RGBA colour with components from 0 to 1. Defaults to opaque white.
 */
public class SColor {

    public float R = 1.0f;
    public float G = 1.0f;
    public float B = 1.0f;
    public float A = 1.0f;

    public SColor() {
    }

    public SColor(float r, float g, float b, float a) {
        R = r;
        G = g;
        B = b;
        A = a;
    }

    /**
     * Sets R, G, B and, when the array has a fourth value, A. Shorter or null arrays are ignored.
     */
    public void setColor(float[] rgba) {
        if (rgba == null || rgba.length < 3) {
            return;
        }
        R = rgba[0];
        G = rgba[1];
        B = rgba[2];
        if (rgba.length > 3) {
            A = rgba[3];
        }
    }

    @Override
    public String toString() {
        return R + " " + G + " " + B + " " + A;
    }
}
