package ht.sv3d.community.items;

import java.io.Serializable;

/**
 * Carries the start-up settings (AnaJson) in an intent's bundle.
 */
public class SerializableJson implements Serializable {
	private static final long serialVersionUID = 1L;
	private AnaJson anaJson;

	public AnaJson getAnaJson() {
		return anaJson;
	}

	public void setAnaJson(AnaJson anaJson) {
		this.anaJson = anaJson;
	}
}
