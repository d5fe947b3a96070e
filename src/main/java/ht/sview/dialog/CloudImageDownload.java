/*
 * Sets an ImageView to a local image file on the UI thread after an optional background download
 * of that file. An empty URL parameter means the local file is used as is; a failed download
 * returns null and leaves the view unchanged.
 */
package ht.sview.dialog;

import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import ht.sview.util.HttpUtil;

public class CloudImageDownload extends AsyncTask<String,Integer,String> {
	private String localpath;
	private ImageView imageView;
	
	static public void SetImage(ImageView imageView, String localpath){
		new CloudImageDownload(imageView,localpath).execute("");
	}
	
	static public void SetImage(ImageView imageView, String localpath, String imageurl){
		new CloudImageDownload(imageView,localpath).execute(imageurl);
	}
	
	public CloudImageDownload(ImageView imageView,String localpath) {  
		this.imageView=imageView;
		this.localpath=localpath;
		Log.e("CloudImageDownload", localpath);
	}  
  
	@Override  
	protected String doInBackground(String... paras) {   
		String url=paras[0].toString();
		// SetImage without a URL passes "", which skips the download.
		if("".equals(url)){
			return localpath ;
		}
		
		// HttpUtil.downloadFile saves the URL's content at localpath and reports whether it
		// succeeded.
		boolean ret=HttpUtil.downloadFile(localpath, url);
		if(ret){
			return localpath ;
		}
		else{
			return null;
		}
	}  
	
	@Override  
	protected void onPostExecute(String result) {  
		if(result==null || result.length()==0)
			return;

		try{
			// The local path is parsed as a URI, and any error while loading it into the view is
			// caught and printed.
			imageView.setImageURI(Uri.parse(result));
		}
		catch(Exception e){
			e.printStackTrace();
		}
	} 	
}
