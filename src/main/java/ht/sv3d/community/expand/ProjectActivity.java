package ht.sv3d.community.expand;

import android.os.Bundle;

/**
 * The landing when the server cannot be reached: the user's local files, i.e. the transfer list
 * as the start-up shows it, with the login button in place of back.
 */
public class ProjectActivity extends TransActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra("bundle", 1000);
		super.onCreate(savedInstanceState);
	}
}
