/*
 * Fetches a text list of cloud models in the background and pulls the JSON array out of it,
 * starting at the first '['. It appends a page of up to five entries, beginning at index count, to
 * the static fileList, then tells the activity's adapter to refresh. The static fields are shared
 * by every task and every caller of getFileList, so pages from successive calls accumulate in one
 * list.
 */
package ht.sview.dialog;

import android.os.AsyncTask;
import android.os.Build;
import android.widget.Toast;

import ht.svbase.util.UIHelper;
import ht.sview.R;
import ht.sview.filetabhost.newCloudFileActivity;
import ht.sview.util.HttpUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class newCloudFilesDownload extends AsyncTask<String, Integer, String> {
	private newCloudFileActivity activity;
	private String url;
	int count;
	static newCloudFilesDownload downloadTask=null;
	static ArrayList<CloudFile> fileList;
	static ArrayList<CloudFile> newfileList=new ArrayList<CloudFile>();
	public static void download(newCloudFileActivity activity, String url,int count){
		downloadTask=new newCloudFilesDownload(activity,url,count);
		if (Build.VERSION.SDK_INT<=Build.VERSION_CODES.HONEYCOMB_MR1) {
			downloadTask.execute("");

		}else {
			// From Honeycomb MR2 on, the task goes to the thread pool so it does not queue behind
			// other AsyncTasks on the default serial executor.
			downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
		
	}
	
	public newCloudFilesDownload(newCloudFileActivity activity,String url,int count){
		this.activity = activity;
		this.url = url;
		this.count=count;
		
	}
	
	
	@Override
	protected String doInBackground(String... paras) {
		return HttpUtil.downloadText(url);
	}

	
	@Override
	protected void onProgressUpdate(Integer... values) {

	}
		
	@Override
	protected void onPostExecute(String result) {
		// An empty body is reported as a network error, and nothing is parsed or refreshed.
		if(result.length()==0){
			Toast.makeText(UIHelper.getDefaultContext(),
					R.string.neterror, Toast.LENGTH_SHORT).show();
		}else{
			if(fileList==null){
				fileList=new ArrayList<CloudFile>();
			}
			try {
				// The text from the first '[' is wrapped as the value of key model so JSONObject
				// can parse it. With no '[', indexOf gives -1, substring throws, and the outer
				// catch shows the data error toast.
				String jsonStr = "{model:"+result.substring(result.indexOf("["))+"}";

				JSONObject object = new JSONObject(jsonStr);
				JSONArray array = object.getJSONArray("model");
				// A start index past the array end adds nothing and skips the adapter refresh.
				// When count equals the length, the loop runs, but every read fails and is
				// skipped.
				if(count>array.length()){
					return;
				}
				System.out.println(count+"");
				// Reads indices count to count+4, e.g. count=10 reads 10 to 14. An index past the
				// end throws and is silently skipped, so the last page may add fewer than five.
				for (int i = count; i < count+5; i++) {
					try {
						JSONObject mo = array.getJSONObject(i);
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
				Toast.makeText(UIHelper.getDefaultContext(),
						R.string.getdataerror, Toast.LENGTH_SHORT).show();
			}
			// Runs even after a parse error, so the adapter refreshes with whatever the list
			// already holds.
			setFileList(fileList);
			
		}
	}

	/**
	 * The argument is ignored. newfileList is pointed at the static fileList, so both refer to the
	 * same list that the adapter is then told to redraw.
	 */
	public ArrayList<CloudFile> setFileList(ArrayList<CloudFile> list){
		newfileList=fileList;
		activity.adapter.notifyDataSetChanged();
		return newfileList;
	
	}
	/**
	 * Before any successful fetch, this is the empty list created at class load.
	 */
	public static ArrayList<CloudFile> getFileList(){
		return newfileList;
	}
	
}
