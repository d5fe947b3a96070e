package ht.sview.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import ht.sview.R;

/**
 * Activity that shows the bundled help.html asset in a WebView, with a title and a close area.
 */
public class HelpDialog extends Activity {
	WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sview_dialog_help);
		initialize();
	}

	protected void initialize() {
		// close current dialog
		findViewById(R.id.relativeLayout1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HelpDialog.this.finish();
			}
		});
		TextView name = (TextView) findViewById(R.id.svbase_textView_title);
		name.setText(R.string.help);
		webView = (WebView) findViewById(R.id.id_helpWeb);
		WebSettings ws = webView.getSettings();
		ws.setSupportZoom(true);
		ws.setBuiltInZoomControls(true);
		webView.loadUrl("file:///android_asset/help.html");
	}
}
