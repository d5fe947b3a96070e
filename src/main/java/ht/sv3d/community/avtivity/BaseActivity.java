package ht.sv3d.community.avtivity;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ht.ebuild.R;

/**
 * A screen of the app shell: a top bar (back, title, and a menu button its screen may show) over
 * the screen's own layout. Subclasses that handle clicks call up to onClick for the back button.
 */
public class BaseActivity extends Activity implements View.OnClickListener {

	/** Shows layout under the top bar. The whole screen is R.id.main. */
	public void BaseSetContentView(int layout) {
		setContentView(R.layout.activity_base);
		getLayoutInflater().inflate(layout, (ViewGroup) findViewById(R.id.base_content));
	}

	/** Titles the top bar under root and gives its back button to listener. */
	public void setOnClick(ViewGroup root, View.OnClickListener listener, String title) {
		((TextView) root.findViewById(R.id.tv_title)).setText(title);
		root.findViewById(R.id.imb_top_bar_left_back).setOnClickListener(listener);
	}

	/** The back button closes the screen. */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.imb_top_bar_left_back) {
			finish();
		}
	}
}
