/*
 * Shows the about screen as an activity: a title reading the about string, and a WebView that
 * loads the bundled about.html asset with JavaScript and zoom enabled. Tapping relativeLayout1
 * closes it.
 */
package ht.sview.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import ht.sview.R;

public class AboutDialog extends Activity {
	WebView webView;
	WebSettings ws;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sview_dialog_about);
		initialize();
	}

	protected void initialize() {
		// close current dialog
		View closeBtn = findViewById(R.id.relativeLayout1);
		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AboutDialog.this.finish();
			}
		});
		TextView name = (TextView) findViewById(R.id.svbase_textView_title);
		name.setText(R.string.about);// set about title
		webView = (WebView)findViewById(R.id.id_aboutWeb);  
		webView.addJavascriptInterface( null, "");  
        // Passing true also clears cached files on disk, so the asset page is read afresh each
        // time the screen opens.
        webView.clearCache(true);  
        
        ws = webView.getSettings();
        ws.setJavaScriptEnabled(true); 
        ws.setSupportZoom(true);  
       webView.loadUrl("file:///android_asset/about.html");	
	}
}
