/*
 * Holds process-wide static strings that other code sets: the logged-in user's id and the
 * addresses of the about, feedback, password-reset, sign-up and user-icon pages.
 */
package ht.sv3d.community;

/**
 * Settings of the running app: the logged-in user and the server pages the start-up names.
 */
public class DefaultSetting {
	/**
	 * Starts as "" rather than null; LoginActivity sets it from the answer's "id", which gives ""
	 * when that key is missing.
	 */
	private static String userinfo_userid = "";
	private static String url_about = "";
	private static String url_feedback = "";
	private static String url_forgetpwd = "";
	private static String url_regist = "";
	private static String url_usericon = "";

	public static void setUserinfo_userid(String userid) {
		userinfo_userid = userid;
	}

	public static void setUrl_about(String url) {
		url_about = url;
	}

	public static void setUrl_feedback(String url) {
		url_feedback = url;
	}

	public static void setUrl_forgetpwd(String url) {
		url_forgetpwd = url;
	}

	public static void setUrl_regist(String url) {
		url_regist = url;
	}

	public static void setUrl_usericon(String url) {
		url_usericon = url;
	}
}
