/*
 * Lets the user browse the local file tree, starting at the application's root folder, in a single
 * list. setFileList fills the list with the parent path first and then the filtered children from
 * the application's file manager. Tapping a directory lists it in place, and tapping a file passes
 * its path to the application's delayOpen and closes this screen. The root button resets the list
 * to the root folder. Handler message 0 replaces the list with the last listed path followed by
 * the configured history paths.
 */
package ht.sview.filetabhost;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import ht.svbase.util.UIHelper;
import ht.svbase.views.SView;
import ht.sview.R;
import ht.sview.SApplication;
import ht.sview.SViewActivity;
import ht.sview.dialog.FileListAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak") public class LocalFileActivity extends Activity {

	private ListView listView;
	private String[] files;
	private String fileName = null;
	private String curPath;// 当前列表对应的文件路径;
	private String footPath;// 根目录;
	private File file_edit;
	private List<String> explosiveStrings = new ArrayList<String>();
	/**
	 * Set on every setFileList call and read by showHistory, which puts it at the top of the
	 * history list.
	 */
	private String localPath = null;

	private final static int FINISH = 1;
	private SViewActivity sViewActivity;
	private SView sview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sview_dialog_cloud);

		sViewActivity = SApplication.getCurrent().getSViewActivity();
		sview = sViewActivity.getSView();
		// initView must run before initData, because setFileList writes to listView; sview must
		// already be set, because setFileList reads its configuration.
		initView();
		initData();
		clickListener();

	}

	public void initView() {
		listView = (ListView) findViewById(R.id.clouddialog_file_listView);
		RelativeLayout localFileOperateLayout = (RelativeLayout) findViewById(R.id.localfile_operate_layout);
		localFileOperateLayout.setVisibility(View.VISIBLE);
		RelativeLayout refreshBt = (RelativeLayout) findViewById(R.id.refalsh_operate_layout);
		refreshBt.setVisibility(View.GONE);

		localFileOperateLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Jumps straight back to the root folder, however deep the user has navigated.
				setFileList(footPath);
				curPath = footPath;
			}

		});
	}

	public void initData() {
		footPath = SApplication.FootFolder;
		setFileList(footPath);
		curPath = footPath;
	}

	@SuppressWarnings("deprecation")
	public void clickListener() {

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view,
					int position, long id) {

				// Each list item is a full path string; item 0 is usually the parent directory, so
				// tapping it moves one level up.
				fileName = adapter.getItemAtPosition(position).toString();

				File file = new File(fileName);

				if (file.isDirectory()) {
					setFileList(fileName);
					curPath = fileName;

				} else {
					SApplication.getCurrent().delayOpen(fileName);
					LocalFileActivity.this.finish();
				}
			}

		});

	}

	public void setFileList(String path) {

		localPath = path;
		File file = new File(path);
		String parent = file.getParent();
		ArrayList<String> fileList = new ArrayList<String>();
		// getParent returns null at the filesystem root, so the root has no "up" entry.
		if (parent != null)
			fileList.add(parent);

		files = SApplication.getCurrent().getFileManager().getFiles(path);

		// When the file manager returns null, a message is shown but the list still shows the
		// parent entry, if any.
		if (files == null)
			UIHelper.showMessage(getResources().getString(R.string.nofile));
		else {
			for (String f : files) {
				// Directories whose path ends in "3ds", "ms3d" or "obj" are hidden, matched as a
				// plain suffix, so "models3ds" is hidden too; files ending in the two listed names
				// are hidden. Entries that are neither a directory nor a file are dropped.
				if ((new File(f)).isDirectory()
						&& !(f.endsWith("3ds") || f.endsWith("ms3d") || f
								.endsWith("obj")))
					fileList.add(f);
				else if ((new File(f)).isFile()
						&& !(f.endsWith("lost_empire.obj") || f
								.endsWith("elbow.asm.lz4.svl")))
					fileList.add(f);
			}
		}
		// adapter
		FileListAdapter adapter = new FileListAdapter(this, fileList);
		adapter.IsShowPreview = sview.getConfigure().IsShowPreview;
		listView.setAdapter(adapter);
	}

	myHandler myHandler = new myHandler();

	/**
	 * Message 0 shows the history list; message 1 opens the path stored under "fileName" in its
	 * data bundle without closing this screen.
	 */
	class myHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				showHistory();
				break;

			case 1:
				Bundle data = msg.getData();
				final String fileName = data.getString("fileName");
				SApplication.getCurrent().delayOpen(fileName);
				break;

			default:

			}
		}
	}

	public void showHistory() {
		ArrayList<String> fileList = new ArrayList<String>();
		fileList.add(localPath);
		int i = 0;
		Object[] historyList = sview.getConfigure().HistoryPaths.toArray();
		// Walks the history from its last element to its first, so the last stored path is listed
		// first. contains skips repeats: with localPath "/a" and history ["/a","/b"], the list
		// becomes ["/a","/b"].
		for (i = historyList.length - 1; i >= 0; i--) {
			String path = historyList[i].toString();
			if (!fileList.contains(path))
				fileList.add(path);
		}
		FileListAdapter adapter = new FileListAdapter(this, fileList);
		adapter.IsShowPreview = sview.getConfigure().IsShowPreview;
		listView.setAdapter(adapter);
	}
}
