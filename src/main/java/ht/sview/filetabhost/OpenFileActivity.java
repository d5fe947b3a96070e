package ht.sview.filetabhost;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

import ht.sview.R;

/**
 * The file picker: one tab each for the local files, the cloud files and the user's own files.
 * Each tab runs its activity inside this one; a tab that opens a file finishes, and with it this
 * picker (an embedded activity's finish finishes its parent).
 */
@SuppressWarnings("deprecation")
public class OpenFileActivity extends ActivityGroup {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tabwidget);

		TabHost tabHost = (TabHost) findViewById(R.id.tabhost);
		tabHost.setup(getLocalActivityManager());
		tabHost.addTab(tabHost.newTabSpec("local")
				.setIndicator(getString(R.string.file_local))
				.setContent(new Intent(this, LocalFileActivity.class)));
		tabHost.addTab(tabHost.newTabSpec("cloud")
				.setIndicator(getString(R.string.file_cloud))
				.setContent(new Intent(this, newCloudFileActivity.class)));
		tabHost.addTab(tabHost.newTabSpec("myfile")
				.setIndicator(getString(R.string.myfile))
				.setContent(new Intent(this, MyFileActivity.class)));
		tabHost.setCurrentTab(0);
	}
}
