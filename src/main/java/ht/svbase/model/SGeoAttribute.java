/*
 * Holds one geometric kind; GeoType pairs each kind with the integer code given by getValue.
 */
package ht.svbase.model;

/**
 * Geometric kind of a picked edge or face, passed to the native picker as a filter.
 */
public class SGeoAttribute {

    public enum GeoType {
        /**
         * The default kind, code 0, used until setGeoType is called.
         */
        M3D_GEOATTR_TYPE_UNKNOWN(0),
        M3D_GEOATTR_TYPE_POINT(1),
        M3D_GEOATTR_TYPE_LINE(2),
        M3D_GEOATTR_TYPE_CIRCLE(3),
        M3D_GEOATTR_TYPE_ELLIPSE(4),
        M3D_GEOATTR_TYPE_PLANEFACE(5),
        M3D_GEOATTR_TYPE_CYLINDERFACE(6),
        M3D_GEOATTR_TYPE_CONICALFACE(7),
        M3D_GEOATTR_TYPE_SPHEREFACE(8),
        M3D_GEOATTR_TYPE_TOROIDALFACE(9);

        /**
         * The code passed on for each kind, from 0 for unknown to 9 for a toroidal face.
         */
        private final int value;

        GeoType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    private GeoType geoType = GeoType.M3D_GEOATTR_TYPE_UNKNOWN;

    public GeoType getGeoType() {
        return geoType;
    }

    public void setGeoType(GeoType geoType) {
        this.geoType = geoType;
    }
}
