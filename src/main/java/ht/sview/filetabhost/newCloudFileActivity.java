/*
 * Shows a list of cloud models and downloads one on demand. GetListInfo fetches text from a fixed
 * list URL, parses the JSON array after its first "[" into CloudFile items, and binds them to the
 * list. A tap maps the item's URI to a path in that model's cloud folder. An existing file opens
 * at once; otherwise, after the user confirms, DownloadTask streams it to a ".tmp" file under a
 * progress dialog and wake lock, renames it, broadcasts and opens it. The click handler stores
 * filename, fileurl and localpath, which startDownloadFile and DownloadTask read.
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
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import ht.svbase.util.IntentHelper;
import ht.svbase.util.UIHelper;
import ht.sview.R;
import ht.sview.SApplication;
import ht.sview.SFileManager;
import ht.sview.SViewActivity;
import ht.sview.dialog.CloudFile;
import ht.sview.dialog.CloudFileListAdapter;
import ht.sview.util.HttpUtil;
import ht.sview.widget.DynamicListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class newCloudFileActivity extends Activity {
	ProgressDialog dialog;
	private final String TAG = "CloudFileActivity";
	private ProgressDialog progressDialog = null;
	/**
	 * Opened in a browser by showBrowser.
	 */
	private static String address = "http://vip.vendor.example/wap/index.jsp";
	/**
	 * Fetched by every GetListInfo run; the request carries no paging value.
	 */
	private static String listaddress = "http://vip.vendor.example/models/getSvlList.jsp";
	/**
	 * Static, so the parsed list is shared by every instance of this activity and cleared on each
	 * successful fetch.
	 */
	private static ArrayList<CloudFile> fileList = new ArrayList<CloudFile>();
	public CloudFileListAdapter adapter;
	private DynamicListView listView;
	/**
	 * Static paging counter, raised by 5 by the refresh button and by handler message 0;
	 * GetListInfo shows its loading dialog only when it equals 1.
	 */
	static int rowNow = 0;
	private String filename;
	private String fileurl;
	private String localpath;
	CloudFile cloudFile;
	private View footview;
	private LinearLayout view;
	Button btnmore;
	TextView txtNodata;
	LinearLayout loading;
	RelativeLayout refreshBt;
	int totalPage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dialog = new ProgressDialog(this);
		dialog.setMessage("数据加载中...");

		setContentView(R.layout.sview_dialog_cloud);
		view = (LinearLayout) findViewById(R.id.ll);
		initView();
		new GetListInfo().execute();
		clickListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		((SApplication) getApplication()).setStartActivityName(getClass()
				.getName());
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		System.out.println("onConfigurationChanged");

		super.onConfigurationChanged(newConfig);
	}

	public void initView() {
		listView = (DynamicListView) findViewById(R.id.clouddialog_file_listView);
		txtNodata = (TextView) findViewById(R.id.clouddialog_nodata_text);
		RelativeLayout localFileOperateLayout = (RelativeLayout) findViewById(R.id.localfile_operate_layout);
		localFileOperateLayout.setVisibility(View.GONE);
		refreshBt = (RelativeLayout) findViewById(R.id.refalsh_operate_layout);
		refreshBt.setVisibility(View.VISIBLE);
		refreshBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Refresh re-runs the whole fetch, which replaces fileList rather than appending
				// to it.
				rowNow += 5;
				new GetListInfo().execute();
			}

		});

		progressDialog = new ProgressDialog(this);
	}

	@SuppressWarnings("deprecation")
	public void clickListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view,
					int position, long id) {

				CloudFile file = (CloudFile) adapter.getItemAtPosition(position);
				filename = file.getName();
				fileurl = file.getUri();
				Uri u = Uri.parse(fileurl);

				String cloudFolder = SFileManager.GetCloudFolder(filename);
				// The last URI segment is decoded, so it may contain ".." or separators; the next
				// check keeps the result inside cloudFolder.
				localpath = cloudFolder + "/" + u.getLastPathSegment();
				if (!isInsideFolder(cloudFolder, localpath)) {
					showMessage(getString(R.string.getdataerror));
					return;
				}
				File f = new File(localpath);
				// A file already on disk opens without a prompt or a download.
				if (f.exists()) {
					openFile(localpath);
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							newCloudFileActivity.this);
					builder.setIcon(android.R.drawable.ic_dialog_info);
					String strmsg = getString(R.string.aysd) + "'" + filename
							+ "'?";
					builder.setTitle(strmsg);
					builder.setPositiveButton(R.string.sure,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									// startDownloadFile reads filename, fileurl and localpath,
									// which this click handler has just set.
									startDownloadFile();
								}
							});
					builder.setNegativeButton(R.string.cancel,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					builder.show();
				}
			}

		});
	}

	/**
	 * Canonical paths resolve ".." and symlinks, so with folder "/sd/cloud" and segment "../x.svl"
	 * the target "/sd/x.svl" fails the prefix test. Any IOException counts as outside.
	 */
	private static boolean isInsideFolder(String folder, String path) {
		try {
			String base = new File(folder).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			// The trailing separator stops a sibling such as "/sd/cloud2/a" from matching base
			// "/sd/cloud".
			return target.startsWith(base.endsWith(File.separator) ? base
					: base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	public void startDownloadFile() {
		progressDialog.setTitle(getString(R.string.dialog_cloud_progress_title));
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		// Cancelling the dialog, by back key or by the cancel button, fires the OnCancelListener
		// below, which cancels the task with interruption.
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
				getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int arg1) {
						dialog.cancel();
					}
				});
		progressDialog.setMessage(getString(R.string.dialog_cloud_progress_message) + filename + "...");
		// Must be called only after a click has set localpath, because the task's constructor
		// derives its temp path from that field.
		final DownloadTask downloadTask = new DownloadTask(
				newCloudFileActivity.this, localpath);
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

	public void closeProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			// Nulling the field means later calls to startDownloadFile or DownloadTask would find
			// no dialog.
			progressDialog = null;
		}
	}

	public void showMessage(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}

	public void openFile(String path) {
		SViewActivity sViewActivity = SApplication.getCurrent().getSViewActivity();
		// The local path is handed to the main viewer activity as a Uri.
		sViewActivity.openUri(Uri.parse(path));
	}

	public void showBrowser() {
		IntentHelper.openUrl(this, address);
	}

	class GetListInfo extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {

			if (rowNow == 1)
				dialog.show();
		}

		@Override
		protected String doInBackground(String... paras) {

			// Returns the response text, or null when HttpUtil yields nothing; onPostExecute tells
			// null apart from an empty string.
			return HttpUtil.downloadText(listaddress);
		}

		@Override
		protected void onProgressUpdate(Integer... values) {

			// Value 1 means a fetch error: it shows a message, closes the loading dialog and shows
			// the no-data text.
			if (values[0] == 1) {
				showMessage("获取数据出错");
				dialog.dismiss();
				txtNodata.setVisibility(View.VISIBLE);
			
			}

		}

		@Override
		protected void onPostExecute(final String result) {
			// Null means nothing came back at all; an empty string gets a network error toast
			// instead, and the list stays unchanged.
			if (result == null) {
				txtNodata.setVisibility(View.VISIBLE);
			} else {
				if(result.length()==0){
					Toast.makeText(UIHelper.getDefaultContext(), R.string.neterror,
							Toast.LENGTH_SHORT).show();
					
				}else{
					if (fileList == null) {
						fileList = new ArrayList<CloudFile>();
					}
					fileList.clear();
					try {
						// Wraps everything from the first "[" under a "model" key, so "ok[{..}]"
						// becomes "{model:[{..}]}". With no "[", substring throws and the outer
						// catch shows the data error toast.
						String jsonStr = "{model:" + result.substring(result.indexOf("[")) + "}";
						JSONObject json = new JSONObject(jsonStr);
						JSONArray array = json.getJSONArray("model");
						JSONObject mo;
	
						for (int i = 0; i < array.length(); i++) {
	
							// An item missing any of the five keys is skipped on its own, so one
							// bad entry does not drop the rest.
							try {
								mo = array.getJSONObject(i);
	
								CloudFile file = new CloudFile(mo.getString("id"),
										mo.getString("name"),
										mo.getString("svlfilepathX"),
										mo.getString("imagefilepathX"),
										mo.getString("svlSize"));
								fileList.add(file);
							} catch (Exception e) {
							}
	
						}
	
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(UIHelper.getDefaultContext(), R.string.getdataerror,
								Toast.LENGTH_SHORT).show();
					}
					// The adapter is rebuilt even after a parse failure, so a cleared fileList
					// shows as an empty list.
					adapter = new CloudFileListAdapter(newCloudFileActivity.this, fileList);
	
					if (totalPage > rowNow) {
						btnmore.setVisibility(View.VISIBLE);
						loading.setVisibility(View.GONE);
					}
	
					listView.setAdapter(adapter);
	
					dialog.dismiss();
	
					adapter.UpdateFileList(fileList);
					adapter.notifyDataSetChanged();
				}
	

			}
		}
	}

	Handler myHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);

			switch (msg.what) {
			case 0:
				// Message 0 does the same as the refresh button.
				rowNow += 5;
				new GetListInfo().execute();
				break;
			default:

			}

		}
	};

	/**
	 * Downloads one URL to targetFilePath through a ".tmp" sibling file, so a partial download
	 * never sits at the final path. A null result means success and any other string is an error
	 * message. Cancelling routes to onCancelled instead of onPostExecute.
	 */
	private class DownloadTask extends AsyncTask<String, Integer, String> {
		private Context context;
		private PowerManager.WakeLock mWakeLock;
		private String targetFilePath;
		private String temppath;

		public DownloadTask(Context context, String targetFilePath) {
			this.context = context;
			this.targetFilePath = targetFilePath;
			// The temp path comes from the outer localpath, not from targetFilePath;
			// startDownloadFile passes the same value for both. A stale temp file from an earlier
			// attempt is deleted first.
			temppath = localpath + ".tmp";
			File tempfile = new File(temppath);
			if (tempfile.exists())
				tempfile.delete();
		}

		@Override
		protected String doInBackground(String... sUrl) {
			InputStream input = null;
			OutputStream output = null;
			HttpURLConnection connection = null;
			try {
				URL url = new URL(sUrl[0]);
				connection = (HttpURLConnection) url.openConnection();
				connection.connect();

				// Any status other than 200 ends the task with a readable error string, and
				// nothing is written.
				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return "Server returned HTTP "
							+ connection.getResponseCode() + " "
							+ connection.getResponseMessage();
				}
				// getContentLength gives -1 when the length is unknown, so progress is published
				// only for a positive length.
				int fileLength = connection.getContentLength();
				input = connection.getInputStream();
				output = new FileOutputStream(temppath);

				byte data[] = new byte[4096];
				long total = 0;
				int count;
				while ((count = input.read(data)) != -1) {
					// Cancellation is checked after each 4096-byte read; returning null here leads
					// to onCancelled, which deletes the temp file.
					if (isCancelled()) {
						input.close();
						return null;
					}
					total += count;
					// The percentage uses long arithmetic: 2048 of 8192 bytes gives 25.
					if (fileLength > 0)
						publishProgress((int) (total * 100 / fileLength));
					output.write(data, 0, count);
				}

				output.close();
				// A stream that ends early with a known length counts as an error, so a truncated
				// file is never renamed into place.
				if (fileLength > 0 && total < fileLength)
					return "Connection closed after " + total + " of " + fileLength + " bytes";
				File tempFile = new File(temppath);
				File targetFile = new File(targetFilePath);
				// The temp file is renamed to the final path only after the full stream has been
				// written and checked.
				tempFile.renameTo(targetFile);
				
			} catch (Exception e) {
				return e.toString();
			} finally {
				// The streams are closed again here because error and cancel paths return before
				// the normal close.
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
			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			PowerManager pm = (PowerManager) context
					.getSystemService(Context.POWER_SERVICE);
			// A partial wake lock keeps the CPU running if the screen turns off mid-download; both
			// onPostExecute and onCancelled release it.
			mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass()
					.getName());
			mWakeLock.acquire();
			progressDialog.show();
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			super.onProgressUpdate(progress);
			progressDialog.setIndeterminate(false);
			progressDialog.setMax(100);
			progressDialog.setProgress(progress[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			mWakeLock.release();
			progressDialog.dismiss();
			if (result != null){
				// On error the partial temp file is deleted, so the next attempt starts clean.
				new File(temppath).delete();
				Toast.makeText(context, context.getString(R.string.dialog_cloud_downloadtask_error) + result,
						Toast.LENGTH_LONG).show();
			}
			else {
				Toast.makeText(context, context.getString(R.string.dialog_cloud_downloadtask_finish), Toast.LENGTH_SHORT)
						.show();
				// Broadcasts the action "self.android.intent.action.localFile" before opening the
				// new file.
				context.sendBroadcast(new Intent(
						"self.android.intent.action.localFile"));
				openFile(targetFilePath);
			}
		}

		@Override
		protected void onCancelled(String result) {
			mWakeLock.release();
			// The progress dialog is not dismissed here because its own cancel already closed it.
			new File(temppath).delete();
			Toast.makeText(context, R.string.dialog_cloud_downloadtask_cancel, Toast.LENGTH_SHORT).show();
		}
	}

}
