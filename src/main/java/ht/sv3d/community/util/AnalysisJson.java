package ht.sv3d.community.util;

import ht.sv3d.community.items.AnaJson;

import org.json.JSONObject;

/**
 * Reads the start-up JSON: {"title": ..., "home": the home page's address}.
 */
public class AnalysisJson {
	public AnaJson getAnaJson(JSONObject json) {
		return new AnaJson(json.optString("title"), json.optString("home"));
	}
}
