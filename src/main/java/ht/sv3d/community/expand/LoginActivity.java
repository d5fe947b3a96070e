/*
 * Posts the user name and password to the login server through Https. On an accepted answer it
 * writes the user's details to the "userinfo" preferences and sets the process-wide user id. It
 * then fetches the start-up JSON named by the answer's "init" and opens WebHomeActivity with it.
 * When "init" is absent or that fetch fails, it opens ProjectActivity instead, and this screen
 * finishes either way. Https keeps one shared set of parameters and callback, so each setParams
 * must be followed by its own request before the next setParams.
 */
package ht.sv3d.community.expand;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.ht.ebuild.R;
import com.loopj.android.http.RequestParams;

import ht.sv3d.community.Base64;
import ht.sv3d.community.DefaultSetting;
import ht.sv3d.community.SharedPreferencesUtil;
import ht.sv3d.community.avtivity.BaseActivity;
import ht.sv3d.community.avtivity.WebHomeActivity;
import ht.sv3d.community.https.Https;

import org.json.JSONObject;

/**
 * The login: sends the user name and password as the start-up's auto-login does, keeps the user
 * in the "userinfo" preferences the start-up reads back, and goes on to the home page the
 * start-up JSON names (the local files when the answer names none). A refused login stays here.
 */
public class LoginActivity extends BaseActivity {
	EditText user;
	EditText password;
	CheckBox autoLogin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseSetContentView(R.layout.activity_login);
		setOnClick((ViewGroup) findViewById(R.id.main), this, getString(R.string.login));
		user = (EditText) findViewById(R.id.usernameText);
		password = (EditText) findViewById(R.id.passwordText);
		autoLogin = (CheckBox) findViewById(R.id.autoLogin);
		findViewById(R.id.tv_login).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The superclass finishes the screen on the back button; only the login button is handled
		// here.
		super.onClick(v);
		if (v.getId() == R.id.tv_login) {
			login(user.getText().toString().trim(), password.getText().toString());
		}
	}

	private void login(final String name, final String pwd) {
		// The name was trimmed by the caller but the password was not, so a password of only
		// spaces passes this check.
		if (name.length() == 0 || pwd.length() == 0) {
			Toast.makeText(this, R.string.logininfoerror, Toast.LENGTH_SHORT).show();
			return;
		}
		// The password is sent as Base64 of its bytes in the platform default charset, under the
		// key "paw".
		RequestParams params = new RequestParams("mode", "0", "userid", name, "regfrom", "1",
				"paw", Base64.encode(pwd.getBytes()));
		Https.setParams(this, 1, params, new Https.__callBack() {
			public void _init(JSONObject json) {
				// Any logflag other than the exact string "true", including a missing key, counts
				// as a refusal.
				if (!"true".equals(json.optString("logflag"))) {
					Toast.makeText(LoginActivity.this, R.string.loginerror, Toast.LENGTH_SHORT).show();
					return;
				}
				// Each pair is a key and a value in the "userinfo" file. A missing id, name or
				// userPhoto is stored as "", and autologin is "1" when checked and "0" otherwise.
				String[][] user = {{"loginstate", "sucess"}, {"userinfologinname", name},
						{"userinfopwd", pwd}, {"userinfoid", json.optString("id")},
						{"userinfoname", json.optString("name")},
						{"userimageurl", json.optString("userPhoto")},
						{"autologin", autoLogin.isChecked() ? "1" : "0"}};
				for (String[] entry : user) {
					SharedPreferencesUtil.writespf("userinfo", entry[0], entry[1], LoginActivity.this);
				}
				DefaultSetting.setUserinfo_userid(json.optString("id"));
				if (json.has("init")) {
					openHome(json.optString("init"));
				} else {
					openProjects();
				}
			}

			public void _fail() {
				Toast.makeText(LoginActivity.this, R.string.project_network_error, Toast.LENGTH_SHORT).show();
			}
		});
		Https.Login("http://www.login-host.example/mobile/userLogin.jsp");
	}

	/** The home page of the start-up JSON at url; the local files if there is none. */
	private void openHome(String url) {
		Https.setParams(this, R.string.func_getjson, new RequestParams(), new Https.__callBack() {
			public void _init(JSONObject json) {
				WebHomeActivity.open(LoginActivity.this, json);
				finish();
			}

			// A failed or non-JSON answer still takes the user on to the local files.
			public void _fail() {
				openProjects();
			}
		});
		Https.getFromServer(url);
	}

	private void openProjects() {
		startActivity(new Intent(this, ProjectActivity.class));
		// Finishing removes the login from the back stack, so back from the next screen does not
		// return here.
		finish();
	}
}
