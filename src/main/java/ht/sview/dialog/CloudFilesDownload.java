/*
 * Fetches a file list as text from a URL on a background thread, parses its JSON array into
 * CloudFile objects and pushes them into the activity's adapter. The parsed list lives in a static
 * field shared by all tasks and readable through getFileList, and download keeps the most recent
 * task in another static field. On an empty response or a parse failure a short toast is shown
 * instead.
 */
package ht.sview.dialog;

import android.os.AsyncTask;
import android.os.Build;
import android.widget.Toast;

import ht.svbase.util.UIHelper;
import ht.sview.R;
import ht.sview.filetabhost.CloudFileActivity;
import ht.sview.util.HttpUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CloudFilesDownload extends AsyncTask<String,Integer,String> {
	
	private String url;
	private CloudFileActivity activity;
	  
	static CloudFilesDownload downloadTask=null;
	static ArrayList<CloudFile> newfileList=new ArrayList<CloudFile>();
	
	static public void download(CloudFileActivity activity, String url){
		downloadTask=new CloudFilesDownload(activity,url);
        // executeOnExecutor exists only after the older versions, and the thread pool keeps this
        // task from queuing behind other AsyncTasks.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB_MR1) {
			// The argument is ignored; doInBackground reads the url field.
			downloadTask.execute("");
		} else {
	        downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}
	
	public CloudFilesDownload(CloudFileActivity activity,String url) {  
		this.activity=activity;
		this.url=url;
	}  
  
	@Override  
	protected String doInBackground(String... paras) {   
		return HttpUtil.downloadText(url);
	}  
	
	@Override  
	protected void onPostExecute(String result) {  
		// An empty response is treated as a network error and leaves the shared list and the
		// adapter unchanged.
		if(result.length()==0){
			Toast.makeText(UIHelper.getDefaultContext(), R.string.neterror, Toast.LENGTH_SHORT).show();
			return;
		}

		if(newfileList==null){
			newfileList=new ArrayList<CloudFile>();
		}
		else{
			newfileList.clear();
		}
		
		try{
			// Wraps the text from its first "[" into an object with key model, e.g. "list=[{…}]"
			// becomes "{model:[{…}]}"; with no "[" substring(-1) throws and the getdataerror toast
			// is shown.
			String jsonStr="{model:"+result.substring(result.indexOf("["))+"}";
			JSONObject object=new JSONObject(jsonStr);
			JSONArray array=object.getJSONArray("model");
			for (int i = 0, count = array.length(); i < count; i++) {
				try {
					// An entry missing any of the five keys throws and is skipped, so the
					// remaining entries still load.
					JSONObject mo = array.getJSONObject(i);
					CloudFile file=new CloudFile(mo.getString("id"), mo.getString("name"), 
							mo.getString("svlfilepathX"), mo.getString("imagefilepathX"), mo.getString("svlSize"));
					newfileList.add(file);
				}
				catch (Exception e) {
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(UIHelper.getDefaultContext(), R.string.getdataerror, Toast.LENGTH_SHORT).show();
		}
		// The adapter is refreshed even after a parse failure, with whatever entries were added
		// before it.
		activity.adapter.UpdateFileList(newfileList);
	}
	
    @Override  
    protected void onProgressUpdate(Integer... values) {  
    }  
    
    public static ArrayList<CloudFile>  getFileList(){
    	return newfileList;
    }
	
};
