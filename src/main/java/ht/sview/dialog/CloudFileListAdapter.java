/*
 * Adapter for the cloud file list that keeps only files whose URI extension is in ExtFilter and
 * builds one row per file. A file with an empty image string gets the plain row layout with an
 * icon chosen by type; otherwise the preview layout is used and, when the image string starts with
 * "http", the picture is loaded through the application's shared image loader. Each row stores its
 * CloudFile under VIEW_POS_TAG and gets the optional click listener.
 */
package ht.sview.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ht.sview.R;
import ht.sview.SApplication;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({ "DefaultLocale", "NewApi" })
public class CloudFileListAdapter extends BaseAdapter {
	/** 
	 * View's Tag key: the item's file 
	 */  
	public static final int VIEW_POS_TAG = 0xFFFFFC18; 
	
	private View.OnClickListener viewListener = null;
	
	private List<CloudFile> fileList = new ArrayList<CloudFile>();
	private Context context;
	
	// Lower-case extensions a file's URI must end with to be listed.
	public static List<String> ExtFilter =new ArrayList<String>() {private static final long serialVersionUID = 5477912499739998876L;{
		add("svl");
		add("svl2");
		add("stl");
	}};

	public CloudFileListAdapter(Context context, List<CloudFile> files) {
		this.context = context;
		fileList.clear();
		for(CloudFile file:files){
			// The extension is the text after the last dot, lowercased; "…/Part.SVL" gives "svl"
			// and is kept, while a URI with no dot yields the whole URI and is dropped.
			String ext=file.getUri().substring(file.getUri().lastIndexOf(".") + 1).toLowerCase();
			if(ExtFilter.contains(ext)){
				fileList.add(file);
			}
		}
	}

	// Applies the same filter as the constructor, then notifies the list so it redraws.
	public void UpdateFileList(List<CloudFile> files) {
		fileList.clear();
		for(CloudFile file:files){
			String ext=file.getUri().substring(file.getUri().lastIndexOf(".") + 1).toLowerCase();
			if(ExtFilter.contains(ext)){
				fileList.add(file);
			}
		}
		notifyDataSetChanged(); 
	}

	@Override
	public int getCount() {
		return fileList.size();
	}

	@Override
	public Object getItem(int position) {
		return fileList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the item id.
		return position;
	}

	
	@SuppressLint("DefaultLocale")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CloudFile file = fileList.get(position);
		View view;
		// An empty image string selects the plain layout, a non-empty one the preview layout.
		if(file.getImage().length()==0){
			view = LayoutInflater.from(context).inflate(
                    R.layout.sview_view_file_item, null);
		}
		else{
			view = LayoutInflater.from(context).inflate(
                    R.layout.sview_view_filepreview_item, null);
		}
		view.setTag(VIEW_POS_TAG, file); 
		if (view != null && this.getViewListener() != null) { 
            view.setOnClickListener(this.getViewListener()); 
        }
		
		ImageView file_icon = (ImageView) view.findViewById(R.id.imageView1);
		TextView file_name = (TextView) view.findViewById(R.id.textView1);
		TextView file_size = (TextView) view.findViewById(R.id.textView2);

		file_name.setText(file.getName());
		file_size.setText(file.getSize());
		if(file.getImage().length()==0){
			// The icon follows the file's type field rather than the URI extension; "svl2" shares
			// the svl icon and any other type gets the generic file icon.
			if (file.getType().equals("svl")) {
				file_icon.setBackgroundResource(R.drawable.icon_svl);
	
			} else if (file.getType().equals("stl")) {
				file_icon.setBackgroundResource(R.drawable.icon_stl);
	
			} else if (file.getType().equals("svl2")) {
				file_icon.setBackgroundResource(R.drawable.icon_svl);
	
			} else {
				file_icon.setBackgroundResource(R.drawable.icon_file);
			}
		}
		else{
			String img=file.getImage();
			// The case-insensitive prefix test also accepts "https"; any other non-empty image
			// string leaves the icon unset.
			if(img.toLowerCase().startsWith("http")){
				SApplication.imageLoader.displayImage(img, file_icon, SApplication.imageOptions);
			}
		}
		return view;
	}

	public View.OnClickListener getViewListener() { 
        return viewListener; 
    }
	
	 public void setViewListener(View.OnClickListener viewListener) { 
        this.viewListener = viewListener; 
    }



	public  void updateData(ArrayList<CloudFile> result) {
		// Replaces the backing list with the given one as is, without the extension filter and
		// without a change notification.
		this.fileList = result;
	}
}
