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
	private newCloudFileActivity dialog;
	private String url;
	int count;
	static newCloudFilesDownload asytaskDownload=null;
	static ArrayList<CloudFile> fileList;
	static ArrayList<CloudFile> newfileList=new ArrayList<CloudFile>();
	public static void download(newCloudFileActivity dialog, String url,int count){
		asytaskDownload=new newCloudFilesDownload(dialog,url,count);
		if (Build.VERSION.SDK_INT<=Build.VERSION_CODES.HONEYCOMB_MR1) {
			asytaskDownload.execute("");

		}else {
			asytaskDownload.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
		
	}
	
	public newCloudFilesDownload(newCloudFileActivity dialog,String url,int count){
		this.dialog = dialog;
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
		if(result.length()==0){
			Toast.makeText(UIHelper.getDefaultContext(),
					R.string.neterror, Toast.LENGTH_SHORT).show();
		}else{
			if(fileList==null){
				fileList=new ArrayList<CloudFile>();
			}
			try {
				String josnstr = "{model:"+result.substring(result.indexOf("["))+"}";

				JSONObject id = new JSONObject(josnstr);
				JSONArray array = id.getJSONArray("model");
				if(count>array.length()){
					return;
				}
				System.out.println(count+"");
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
			setFlieList(fileList);
			
		}
	}

	public ArrayList<CloudFile> setFlieList(ArrayList<CloudFile> list){
		newfileList=fileList;
		dialog.adapter.notifyDataSetChanged();
		return newfileList;
	
	}
	public static ArrayList<CloudFile> getFileList(){
		return newfileList;
	}
	
}
