/*
 * Shows a dialog listing remote model files and downloads the one the user taps into a local cloud
 * folder, then opens it in the viewer. A tap maps the file's URI to a local path and opens the
 * file directly if it already exists; otherwise it asks for confirmation and starts a
 * DownloadTask. The fields filename, fileurl and localpath are written by the item click and read
 * later by startDownloadFile and DownloadTask, so a click must come before any download. The task
 * streams into a ".tmp" sibling, renames it onto the target when done, and reports through one
 * shared ProgressDialog.
 */
package ht.sview.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.PowerManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import ht.svbase.util.IntentHelper;
import ht.svbase.views.SView;
import ht.sview.R;
import ht.sview.SApplication;
import ht.sview.SFileManager;
import ht.sview.SViewDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class CloudDialog extends SViewDialog {

	/**
	 * Page opened in the browser by showBrowser through IntentHelper.
	 */
	static String address= "http://vip.appvendor.example/wap/index.jsp";
	static String listaddress="http://vip.appvendor.example/models/getSvlList.jsp";
	
	private SView sview;
	/**
	 * Created once in initialize and shared by startDownloadFile and every DownloadTask callback;
	 * closeProgressDialog dismisses it and sets it back to null.
	 */
	ProgressDialog progressDialog=null;
	/**
	 * Local target path of the last tapped file, already checked by isInsideFolder before it is
	 * stored.
	 */
	String localpath;
	String fileurl;
	String filename;
	
	public CloudDialog(View parent, SView sview) {
		super(parent,R.layout.sview_dialog_cloud);
		this.sview = sview;
		// sview must be assigned before initialize runs, because initialize builds the
		// ProgressDialog from sview's context.
		initialize();
	}
	
	List<String> explosiveStrings=new ArrayList<String>();
	
	
	/**
	 * Set file list
	 * 
	 */
	public void setFileList(ArrayList<CloudFile> fileList) {
		// A new adapter is built on each call, and it drops every entry whose URI extension is not
		// in CloudFileListAdapter.ExtFilter.
		CloudFileListAdapter adapter = new CloudFileListAdapter(dialog.getContext(),
				fileList);
		ListView list = (ListView) dialog.findViewById(R.id.clouddialog_file_listView);
		list.setAdapter(adapter);
	}

	
	protected void initialize(){
		super.isFocusable=true;
		progressDialog=new ProgressDialog(sview.getContext());	

		refreshFileList();
		
		dialog.findViewById(R.id.clouddialog_close_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Hide();
			}
		});

		// The icon and text variants of the refresh and browse buttons share the same action.
		dialog.findViewById(R.id.clouddialog_refrush_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				refreshFileList();
			}
		});
		
		dialog.findViewById(R.id.clouddialog_refrushtext_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				refreshFileList();
			}
		});
		
		dialog.findViewById(R.id.clouddialog_browers_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showBrowser();
			}
		});
		dialog.findViewById(R.id.clouddialog_browerstext_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showBrowser();
			}
		});
		
		//直接给ListView添加item的单击事件  
		ListView list = (ListView) dialog.findViewById(R.id.clouddialog_file_listView);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {  
			public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {  
				// The list's adapter is a CloudFileListAdapter, whose getItem returns the
				// CloudFile at that position.
				final CloudFile file=(CloudFile) adapter.getItemAtPosition(position);  
				filename=file.getName();
				fileurl=file.getUri();
				Uri uri=Uri.parse(fileurl);
				String folder=SFileManager.GetCloudFolder(filename);
				// The local name is the last URI segment placed in the file's cloud folder, e.g. a
				// URI ending in "/models/a.svl" gives folder + "/a.svl".
				String path=folder+"/"+uri.getLastPathSegment();
				// Rejects any path that resolves outside the cloud folder, so a segment such as
				// ".." cannot place the download elsewhere.
				if(!isInsideFolder(folder, path)){
					showMessage(getContext().getString(R.string.getdataerror));
					return;
				}
				localpath=path;
				File f=new File(localpath);
				// Only a finished download exists under this name, since partial data lives at the
				// ".tmp" path, so an existing file is opened without downloading.
				if(f.exists()){
					openFile(localpath);
				}
				else{
					AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
					builder.setIcon(android.R.drawable.ic_dialog_info);
					// The title is the confirmation text followed by the quoted file name and a
					// question mark.
					String strmsg=getContext().getString(R.string.aysd)+"'"+filename+"'?";
					builder.setTitle(strmsg);
					builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							startDownloadFile();
						}
					});
					builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.show();
				}
				
			}	
		});
	}
	
	/**
	 * Configures the shared progress dialog and downloads fileurl to localpath, both taken from
	 * the last item click.
	 */
	public void startDownloadFile(){
		progressDialog.setTitle(sview.getContext().getString(R.string.dialog_cloud_progress_title));
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, sview.getContext().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
				// cancel() fires the OnCancelListener set below, which stops the task.
				dialog.cancel();
            }
        });
		progressDialog.setMessage(sview.getContext().getString(R.string.dialog_cloud_progress_message)+filename+"...");
		final DownloadTask downloadTask = new DownloadTask( sview.getContext(),localpath);
		// execute runs onPreExecute, which shows the progress dialog, before the cancel listener
		// below is attached; both happen inside this UI-thread call, so no tap can arrive in
		// between.
		downloadTask.execute(fileurl);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// cancel(true) interrupts the worker and makes isCancelled() true, which the read
				// loop checks after each chunk.
				downloadTask.cancel(true);
			}
		});
	}
	
    public void showProgressDialog(){
    }
  
    /** 
     * 关闭进度对话框 
     */  
    public void closeProgressDialog(){  
        // The null check makes a second call do nothing.
        if (progressDialog != null){  
            progressDialog.dismiss();  
            progressDialog = null;  
        }  
    }   	
    
    public void showMessage(String msg){
    	Toast.makeText(dialog.getContext(), msg, Toast.LENGTH_LONG).show();
    }
    
    public void openFile(String path){
		// The dialog is hidden first, then the plain file path is parsed as a URI and handed to
		// the viewer activity.
		Hide();
		SApplication.getCurrent().getSViewActivity().openUri(Uri.parse(path));
    }
    
	public void showBrowser(){
		IntentHelper.openUrl(sview.getContext(), address);
	}
	
	public void refreshFileList(){
	}

	/**
	 * Compares canonical paths so "..", "." and symbolic links are resolved before the prefix
	 * test; an IOException while resolving counts as outside.
	 */
	private static boolean isInsideFolder(String folder, String path) {
		try {
			String base = new File(folder).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			// The trailing separator keeps a sibling such as "/x/cloudA/f" from matching folder
			// "/x/cloud".
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return target.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}

	  /**
	   * Takes the URL as parameter, publishes percent progress, and returns null on success or an
	   * error text otherwise.
	   */
	  private class DownloadTask extends AsyncTask<String,Integer, String> {
	    private Context context;
	    private String targetFilePath;
	    private String temppath;
	    private PowerManager.WakeLock mWakeLock;
	    
	    public DownloadTask(Context context,String targetFilePath) {
	        this.context = context;
	        this.targetFilePath = targetFilePath;
	        // The temp path comes from the outer localpath, which equals targetFilePath because
	        // startDownloadFile passes localpath; a leftover temp file from an earlier run is
	        // removed first.
	        temppath=localpath+".tmp";
	        
	        File tempfile=new File(temppath);
	        if(tempfile.exists()){
	        	tempfile.delete();
	        }
	        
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
	            // expect HTTP 200 OK, so we don't mistakenly save error report
	            // instead of the file
	            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
	                return "Server returned HTTP " + connection.getResponseCode()
	                        + " " + connection.getResponseMessage();
	
	            // this will be useful to display download percentage
	            // might be -1: server did not report the length
	            int fileLength = connection.getContentLength();
	
	            // download the file
	            input = connection.getInputStream();
	            // Writing to the temp file means the target name appears only after the whole body
	            // has been read.
	            output = new FileOutputStream(temppath);
	
	            byte data[] = new byte[4096];
	            long total = 0;
	            int count;
	            while ((count = input.read(data)) != -1) {
	                // allow canceling with back button
	                if (isCancelled()) {
	                    input.close();
	                    // A cancelled download returns early and leaves the temp file; the
	                    // constructor deletes it on the next attempt for the same path.
	                    return null;
	                }
	                // total is a long so total * 100 cannot overflow for large files; e.g. 2048 of
	                // 8192 bytes gives 204800 / 8192 = 25 percent.
	                total += count;
	                // publishing the progress....
	                if (fileLength > 0) // only if total length is known
	                    publishProgress((int) (total * 100 / fileLength));
	                output.write(data, 0, count);
	            }
	            
	            output.close();
	            
            	File tempFile=new File(temppath);
            	File targetFile=new File(targetFilePath);
            	// The rename moves the completed temp file onto the target path only after output
            	// has been closed.
            	tempFile.renameTo(targetFile);
	        	
	        } catch (Exception e) {
	            // Any failure, from a bad URL to a broken stream, becomes the result text shown in
	            // the error toast.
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
	        return null;
	    }
	
	    @Override
	    protected void onPreExecute() {
	        super.onPreExecute();
	        // take CPU lock to prevent CPU from going off if the user
	        // presses the power button during download
	        PowerManager pm = (PowerManager) context
	                .getSystemService(Context.POWER_SERVICE);
	        // A partial wake lock keeps the CPU running while the screen is off; it is released in
	        // onPostExecute or, after a cancel, in onCancelled.
	        mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
	                getClass().getName());
	        mWakeLock.acquire();
	        progressDialog.show();
	    }
	
	    @Override
	    protected void onProgressUpdate(Integer... progress) {
	        super.onProgressUpdate(progress);
	        // if we get here, length is known, now set indeterminate to false
	        progressDialog.setIndeterminate(false);
	        progressDialog.setMax(100);
	        progressDialog.setProgress(progress[0]);
	    }
	
	    @Override
	    protected void onPostExecute(String result) {
	    	mWakeLock.release();
	    	progressDialog.dismiss();
	        if (result != null)
	            Toast.makeText(
	                    context,
	                    context.getString(R.string.dialog_cloud_downloadtask_error)+result,
	                    Toast.LENGTH_LONG).show();
	        else {
	            Toast.makeText(context,
	            		context.getString(R.string.dialog_cloud_downloadtask_finish),
	                    Toast.LENGTH_SHORT).show();
	            // A broadcast with this custom action is sent before the downloaded file is
	            // opened.
	            context.sendBroadcast(new Intent("self.android.intent.action.localFile")); 
	            openFile(targetFilePath);
	        }
	    }

	    // onPostExecute is skipped after a cancel, so the CPU lock is released here
	    @Override
	    protected void onCancelled() {
	        if (mWakeLock != null && mWakeLock.isHeld())
	            mWakeLock.release();
	    }
	
	}
	  
}
