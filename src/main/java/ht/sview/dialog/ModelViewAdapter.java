/*
 * Shows the model views held by the SView's model view manager as list rows, each with an icon and
 * a name, and lets a tap make that view current. init takes the manager's list, and refresh calls
 * init again and then redraws the rows. Visible views get a highlighted background and red text.
 * User views show a PNG preview from external storage if one exists, and fall back to a stock icon
 * if not.
 */
package ht.sview.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ht.svbase.model.SModelView;
import ht.svbase.model.SModelViewType;
import ht.svbase.util.ResUtil;
import ht.svbase.util.SDCardHelper;
import ht.svbase.views.SView;
import ht.sview.R;
import ht.sview.SApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class ModelViewAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Holds the manager's list as returned, not a copy. getCount and getItem read it directly,
	 * which is why the constructor must call init before the adapter is used.
	 */
	protected List<SModelView> viewList;
	protected SView sview;
	private LayoutInflater inflater;

	private List<String> fileList = new ArrayList<String>();

	public boolean IsShowPreview = false;

	public ModelViewAdapter(Context context, SView sv) {
		this.context = context;
		this.sview = sv;
		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		init();
	}

	@Override
	public int getCount() {
		return viewList.size();
	}

	@Override
	public Object getItem(int position) {
		return viewList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public class ViewHolder {
		ImageView iconView;
		TextView nameView;
		SModelView modelView;
		int position;
		int viewID;
	}

	private int selectedColor = Color.rgb(104, 180, 255);

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Only a newly inflated row gets a holder and a click listener. A recycled row reuses the
		// holder in its tag, and the listener reads holder.modelView at click time, so it always
		// acts on the view most recently bound to that row.
		if (convertView == null) {
			convertView = inflater.inflate(
					ResUtil.getLayoutId(context, "sview_modelview_item"),
					null);
			holder = new ViewHolder();

			holder.position = position;
			holder.iconView = (ImageView) convertView
					.findViewById(ResUtil.getId(context, "modelview_icon"));
			holder.nameView = (TextView) convertView.findViewById(ResUtil
					.getId(context, "modelview_name"));
			convertView.setTag(holder);
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ViewHolder holder = (ViewHolder) v.getTag();
					SModelView modelview = holder.modelView;
					// Sets the current view, then calls notifyDataSetChanged so the rows repaint,
					// then redraws the SView.
					sview.getModelViewManger().setCurrentModelView(modelview);
					ModelViewAdapter.this.notifyDataSetChanged();
					sview.refresh();
				}
			});
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SModelView modelView = viewList.get(position);
		if (modelView != null) {

			// 若是一直显示，在视图缩略图明显显示
			if (modelView.isVisible()) {
				convertView.setBackgroundColor(sview.getResources().getColor(
						R.color.transparentWhite));
				holder.nameView.setTextColor(android.graphics.Color.RED);
			} else {
				convertView.setBackgroundColor(sview.getResources().getColor(
						android.R.color.transparent));
				holder.nameView.setTextColor(android.graphics.Color.BLACK);
			}
			String viewName = modelView.getName();
			// getName must not return null here. The name "DefaultView" is replaced by the
			// localized string.
			if (viewName.equals("DefaultView")) {
				viewName = context.getResources()
						.getString(R.string.defaultview);
			}
			holder.nameView.setText(viewName);
			holder.modelView = modelView;
			if (modelView.getViewType() == SModelViewType.DefaultView)
				holder.iconView.setImageResource(R.drawable.icon_footfolder);
			else if (modelView.getViewType() == SModelViewType.OrignalView) {
				holder.iconView.setImageResource(R.drawable.snapshot);
			} else if (modelView.getViewType() == SModelViewType.UserView) {
				 // The preview path is the storage root, a fixed folder, the view name and ".png",
				 // so a view named "A" maps to ".../perview/A.png". If that file is missing, the
				 // history icon is shown instead.
				 String previewFile= SDCardHelper.getSDRootDir() +
				 "/examplevendor/Sview/data/perview/"+modelView.getName()+".png";
				 File pre=new File(previewFile);
				 if(pre.exists())
					 SApplication.imageLoader.displayImage("file://"+previewFile, holder.iconView);
				 else
					 holder.iconView.setImageResource(R.drawable.icon_history);
			}
		}
		return convertView;
	}
	SModelView smodelview;

	public SModelView getSModelView() {
		return smodelview;
	}

	public void setSModelView(SModelView smodelview) {
		// Compares by reference, so passing the same object again does not redraw the list.
		if (this.smodelview != smodelview) {
			this.smodelview = smodelview;
			notifyDataSetChanged();
		}
	}

	/**
	 * Reads the manager's list again before notifying, so the adapter picks up a list object the
	 * manager has replaced.
	 */
	public void refresh() {
		init();
		notifyDataSetChanged();
	}

	protected void init() {
		viewList = sview.getModelViewManger().getModelViewList();
		// Logs the list and the number of views the model holds.
		System.out.println("数据："+viewList);
		Log.i("java:ModelViewAdapter", String.format(
				"sview.getModel().getViews() count:%d", sview.getModel()
						.getViews().size()));
	}

	private SModelView curModelView;

	/**
	 * A message whose what is 0 triggers notifyDataSetChanged on the handler's thread. All other
	 * codes are ignored.
	 */
	Handler myhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				notifyDataSetChanged();
				break;
			}
		}
	};
}
