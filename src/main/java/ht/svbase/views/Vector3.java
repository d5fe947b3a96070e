package ht.svbase.views;

/**
 * A 3D point or vector exchanged with the native view (positions of shapes).
 */
public class Vector3 {

	public float x;
	public float y;
	public float z;

	public Vector3(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	@Override
	public String toString() {
		return x + " " + y + " " + z;
	}
}
