package ht.sv3d.community.avtivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ht.ebuild.R;

import ht.sv3d.community.items.AnaJson;
import ht.sv3d.community.items.SerializableJson;
import ht.sv3d.community.util.AnalysisJson;

import org.json.JSONObject;

/**
 * The home screen after a login: the home page the start-up JSON names, under its title. The
 * start-up settings come as the SerializableJson "json" in the Bundle extra "bundle".
 */
public class WebHomeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseSetContentView(R.layout.activity_webhome);
		SerializableJson json = (SerializableJson) getIntent().getBundleExtra("bundle").getSerializable("json");
		AnaJson home = json.getAnaJson();
		setOnClick((ViewGroup) findViewById(R.id.main), this, home.getTitle());
		WebView web = (WebView) findViewById(R.id.webview);
		web.getSettings().setJavaScriptEnabled(true);
		web.setWebViewClient(new WebViewClient());
		web.loadUrl(home.getHomeUrl());
	}

	/** Opens the home screen of the start-up JSON json from activity. */
	public static void open(Activity activity, JSONObject json) {
		SerializableJson settings = new SerializableJson();
		settings.setAnaJson(new AnalysisJson().getAnaJson(json));
		Bundle bundle = new Bundle();
		bundle.putSerializable("json", settings);
		activity.startActivity(new Intent(activity, WebHomeActivity.class).putExtra("bundle", bundle));
	}
}
