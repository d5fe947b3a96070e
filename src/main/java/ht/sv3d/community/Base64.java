package ht.sv3d.community;

/**
 * Base64 as the servers take it (the login sends the password so).
 */
public class Base64 {
	/** The bytes in Base64, on one line. */
	public static String encode(byte[] data) {
		return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
	}
}
