package ht.sv3d.community;

/**
 * A value read from the preferences: "" when none was stored, never null.
 */
public class SharedPreferencesObject {
	private final String value;

	public SharedPreferencesObject(String value) {
		this.value = value == null ? "" : value;
	}

	public String getValue() {
		return value;
	}
}
