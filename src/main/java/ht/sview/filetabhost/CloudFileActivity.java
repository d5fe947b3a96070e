/*
 * Lists cloud model files from CloudFilesDownload's shared list. A tapped entry is mapped to a
 * path inside its cloud folder, named by the last segment of its URL. An existing file opens at
 * once. Otherwise, after confirmation, DownloadTask streams the URL to a ".tmp" file, renames it
 * into place, and opens it through SApplication.delayOpen, which also finishes the activity. The
 * item click sets filename, fileurl and localpath, and startDownloadFile and DownloadTask read
 * them, so a click must precede a download.
 */
package ht.sview.filetabhost;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import ht.svbase.util.IntentHelper;
import ht.sview.R;
import ht.sview.SApplication;
import ht.sview.SFileManager;
import ht.sview.dialog.CloudFile;
import ht.sview.dialog.CloudFileListAdapter;
import ht.sview.dialog.CloudFilesDownload;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class CloudFileActivity extends Activity{
	private final String TAG = "CloudFileActivity";
	private ListView listView;
	private ProgressDialog progressDialog = null;
	private String filename;
	private String fileurl;
	private String localpath;
	public CloudFileListAdapter adapter;

	/**
	 * Opened in a browser by showBrowser.
	 */
	private static String address = "http://files.example/wap/index.jsp";
	/**
	 * Source passed to CloudFilesDownload.download when the list is empty.
	 */
	private static String listaddress = "http://files.example/models/getSvlList.jsp";
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sview_dialog_cloud);
		// initView must run first, because clickListener attaches to the listView it creates.
		initView();
		download();
		clickListener();
	
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		((SApplication)getApplication()).setStartActivityName(getClass().getName());
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		System.out.println("onConfigurationChanged");
		super.onConfigurationChanged(newConfig);
	}
	
	public void initView(){
		listView = (ListView) findViewById(R.id.clouddialog_file_listView);
		// The adapter wraps the list returned by CloudFilesDownload.getFileList, and the field is
		// public so code outside this class can reach it.
		adapter = new CloudFileListAdapter(this,
				CloudFilesDownload.getFileList());
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		
		RelativeLayout localFileOperateLayout = (RelativeLayout) findViewById(R.id.localfile_operate_layout);
		localFileOperateLayout.setVisibility(View.GONE);
		
		RelativeLayout refreshBt = (RelativeLayout) findViewById(R.id.refalsh_operate_layout);
		refreshBt.setVisibility(View.GONE);
		
		progressDialog = new ProgressDialog(CloudFileActivity.this);
	}
	public void download(){
		// A fetch starts only when the list currently held has no entries.
		if (CloudFilesDownload.getFileList().size() == 0) {
			CloudFilesDownload.download(this, listaddress);
		}
	}
	public void clickListener(){
	
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				CloudFile file = (CloudFile) parent
						.getItemAtPosition(position);
				filename = file.getName();
				fileurl = file.getUri();
				Uri uri = Uri.parse(fileurl);
				String cloudFolder = SFileManager
				.GetCloudFolder(filename);
				// The local name is the URL's last path segment, e.g. a URL ending "/models/a.svl"
				// maps to cloudFolder + "/a.svl".
				String path = cloudFolder
				+ "/"
				+ uri.getLastPathSegment();
				File f = new File(path);
				// Rejects a name that resolves outside the cloud folder, e.g. a last segment of
				// ".." would point to the folder's parent.
				if (!isInsideFolder(new File(cloudFolder), f)) {
					showMessage(getString(R.string.getdataerror));
					return;
				}
				localpath = path;
				// A file already present is opened without downloading.
				if (f.exists()) {
					openFile(localpath);
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(CloudFileActivity.this);
					builder.setIcon(android.R.drawable.ic_dialog_info);
					String strmsg = getString(R.string.aysd)+"'"+filename+"'?";
					builder.setTitle(strmsg);
					builder.setPositiveButton(R.string.sure,new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								startDownloadFile();
							}
						});
					builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
					builder.show();

				}
			}
		});
	
	}
	public void startDownloadFile(){
		progressDialog.setTitle(getString(R.string.dialog_cloud_progress_title));
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		// The cancel button cancels the dialog, which fires the OnCancelListener below and cancels
		// the task. Both run on the main thread, so the listener is in place before any tap can
		// arrive.
		progressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE,
				getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int arg1) {
						dialog.cancel();
					}
				});
		progressDialog.setMessage(getString(R.string.dialog_cloud_progress_message)+ filename +"...");
		final DownloadTask downloadTask = new DownloadTask(this,
				localpath);
		downloadTask.execute(fileurl);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface arg0) {
				downloadTask.cancel(true);
			}

		});
	
	}
	public void showProgressDialog() {

	}

	/**
	 * Compares canonical paths with a trailing separator, so a sibling does not pass, e.g. base
	 * "/s/cloud" gives prefix "/s/cloud/" and "/s/cloud2/a" fails. If either path cannot be
	 * resolved, the result is false.
	 */
	private static boolean isInsideFolder(File folder, File file) {
		try {
			String base = folder.getCanonicalPath();
			String path = file.getCanonicalPath();
			return path.startsWith(base.endsWith(File.separator) ? base
					: base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	public void closeProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	public void showMessage(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}
	/**
	 * Hands the path to the application for opening and closes this activity.
	 */
	public void openFile(String path) {
		SApplication.getCurrent().delayOpen(path);
		finish();
	}
	public void showBrowser() {
		IntentHelper.openUrl(this, address);
	}
	/**
	 * Downloads one URL into a temporary file and renames it to the target only when complete, so
	 * the exists check in the click handler never sees a partial file. It uses the activity's
	 * progressDialog and openFile. temppath comes from the outer localpath, which equals
	 * targetFilePath when the task is built by startDownloadFile.
	 */
	private class DownloadTask extends AsyncTask<String, Integer, String> {
		private Context context;
		private PowerManager.WakeLock mWakeLock;
		private String targetFilePath;
		private String temppath;

		public DownloadTask(Context context, String targetFilePath) {
			this.context = context;
			this.targetFilePath = targetFilePath;
			temppath = localpath + ".tmp";

			File tempfile = new File(temppath);
			// A leftover temp file from an earlier attempt is removed so the new download starts
			// empty.
			if (tempfile.exists()) {
				tempfile.delete();
			}
		}

		@Override
		protected String doInBackground(String... urls) {
			InputStream input = null;
			OutputStream output = null;
			HttpURLConnection connection = null;
			try {
				URL url = new URL(urls[0]);
				connection = (HttpURLConnection) url.openConnection();
				connection.connect();

				// expect HTTP 200 OK, so we don't mistakenly save error
				// report
				// instead of the file
				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return "Server returned HTTP "
							+ connection.getResponseCode() + " "
							+ connection.getResponseMessage();
				}

				// this will be useful to display download percentage
				// might be -1: server did not report the length
				int fileLength = connection.getContentLength();

				// download the file
				input = connection.getInputStream();
				output = new FileOutputStream(temppath);

				// Copies in 4 KB chunks.
				byte data[] = new byte[4096];
				long total = 0;
				int count;
				while ((count = input.read(data)) != -1) {
					// allow canceling from the progress dialog
					if (isCancelled()) {
						input.close();
						return null;
					}
					total += count;
					// publishing the progress....
					if (fileLength > 0) // only if total length is known
						publishProgress((int) (total * 100 / fileLength));
					output.write(data, 0, count);
				}

				output.close();
				// A stream that ends short of the declared length counts as an error, so the temp
				// file is deleted rather than renamed.
				if (fileLength > 0 && total < fileLength)
					return "Connection closed after " + total + " of " + fileLength + " bytes";
				File tempFile = new File(temppath);
				File targetFile = new File(targetFilePath);
				tempFile.renameTo(targetFile);

			} catch (Exception e) {
				// Any exception becomes the message returned to onPostExecute and shown in the
				// error toast.
				return e.toString();
			} finally {
				try {
					if (output != null)
						output.close();
					if (input != null)
						input.close();
				} catch (IOException ignored) {
				}

				if (connection != null)
					connection.disconnect();
			}
			// A null result means success.
			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			PowerManager pm = (PowerManager) context
					.getSystemService(Context.POWER_SERVICE);
			// A partial wake lock keeps the CPU running during the transfer. It is released in
			// onPostExecute or onCancelled.
			mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
					getClass().getName());
			mWakeLock.acquire();
			progressDialog.show();
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			super.onProgressUpdate(progress);
			// The dialog switches to a determinate 0 to 100 bar when the first percentage arrives.
			progressDialog.setIndeterminate(false);
			progressDialog.setMax(100);
			progressDialog.setProgress(progress[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			mWakeLock.release();
			progressDialog.dismiss();
			// Any non-null result is an error message, so the temp file is discarded.
			if (result != null){
				new File(temppath).delete();
				Toast.makeText(
						context,
						context.getString(R.string.dialog_cloud_downloadtask_error)
								+ result, Toast.LENGTH_LONG).show();
			}
			else {
				Toast.makeText(context,
						context.getString(R.string.dialog_cloud_downloadtask_finish),
						Toast.LENGTH_SHORT).show();
				// Sends the local-file action broadcast before opening the downloaded file.
				Intent intent = new Intent("self.android.intent.action.localFile");
				context.sendBroadcast(intent);
				openFile(targetFilePath);
			}
		}

		@Override
		protected void onCancelled(String result) {
			mWakeLock.release();
			new File(temppath).delete();
			Toast.makeText(context, R.string.dialog_cloud_downloadtask_cancel,
					Toast.LENGTH_SHORT).show();
		}
	}
}
