package ht.sv3d.community.items;

import org.json.JSONObject;

/**
 * The server pages a configuration message names (about, feedback, password reset, sign-up,
 * app icon), "" for those it leaves out.
 */
public class JsonMsg {
	private final JSONObject json;

	public JsonMsg(JSONObject json) {
		this.json = json;
	}

	public String getUrl_about() {
		return json.optString("url_about");
	}

	public String getUrl_feedback() {
		return json.optString("url_feedback");
	}

	public String getUrl_forgetpwd() {
		return json.optString("url_forgetpwd");
	}

	public String getUrl_regist() {
		return json.optString("url_regist");
	}

	public String getUrl_appicon() {
		return json.optString("url_appicon");
	}
}
