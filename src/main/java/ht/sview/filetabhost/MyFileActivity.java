/*
 * Lists the application's own file folder, starting at its root, with the same list layout as the
 * cloud and local screens but with their action bars hidden. setFileList shows the parent path
 * first and then every entry from the file manager, with no filtering. Tapping a directory lists
 * it in place, while tapping a file hands its path to the application's delayOpen and closes this
 * screen. onResume records this class name in the application.
 */
package ht.sview.filetabhost;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import ht.svbase.views.SView;
import ht.sview.R;
import ht.sview.SApplication;
import ht.sview.SViewActivity;
import ht.sview.dialog.FileListAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MyFileActivity extends Activity {

	private ListView listView;
	private String[] files;
	private String fileName = null;
	private String curPath;// 当前列表对应的文件路径;
	private List<String> myFileList = new ArrayList<String>();
	private String footPath;// 根目录;
	private SView sview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sview_dialog_cloud);

		SViewActivity sViewActivity = SApplication.getCurrent()
				.getSViewActivity();
		sview = sViewActivity.getSView();

		initView();
		clickListener();
		initData();

	}

	public void initView() {
		listView = (ListView) findViewById(R.id.clouddialog_file_listView);
		RelativeLayout localFileOperateLayout = (RelativeLayout) findViewById(R.id.localfile_operate_layout);
		// Hides both header actions, so navigation happens only through the list, mostly through
		// its parent entry.
		localFileOperateLayout.setVisibility(View.GONE);

		RelativeLayout refreshBt = (RelativeLayout) findViewById(R.id.refalsh_operate_layout);
		refreshBt.setVisibility(View.GONE);
	}

	public void initData() {

		footPath = SApplication.MyFileFolder;
		setFileList(footPath);
		curPath = footPath;
	}

	@SuppressWarnings("deprecation")
	public void clickListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view,
					int position, long id) {

				fileName = adapter.getItemAtPosition(position).toString();
				File file = new File(fileName);

				if (file.isDirectory()) {
					setFileList(fileName);
					curPath = fileName;
				} else {

					// 显示模型

					SApplication.getCurrent().delayOpen(fileName);
					MyFileActivity.this.finish();
				}
			}

		});
	}

	public void setFileList(String path) {
		File file = new File(path);
		String parent = file.getParent();
		// myFileList is shared across calls, so it is cleared before the new directory's entries
		// are added.
		myFileList.clear();
		if (parent != null)
			myFileList.add(parent);

		files = SApplication.getCurrent().getFileManager().getFiles(path);

		// A null listing leaves only the parent entry, and no message is shown.
		if (files != null) {
			for (String f : files)
				myFileList.add(f);

		}

		FileListAdapter adapter = new FileListAdapter(this, myFileList);
		// The field is reassigned to the list the adapter reports, so the next setFileList clears
		// and refills that list.
		myFileList = adapter.getFileList();

		adapter.IsShowPreview = sview.getConfigure().IsShowPreview;
		adapter.notifyDataSetChanged();

		listView.setAdapter(adapter);
	}

	@Override
	protected void onResume() {
		// Records this activity's class name on each resume, so the application knows which screen
		// was last shown.
		super.onResume();
		((SApplication) getApplication()).setStartActivityName(getClass()
				.getName());
	}

}
