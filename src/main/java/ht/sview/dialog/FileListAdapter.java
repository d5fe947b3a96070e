package ht.sview.dialog;

import android.content.Context;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ht.sview.R;
import ht.sview.SApplication;
import ht.sview.SFileManager;

import java.io.File;
import java.util.List;
import java.util.Locale;

/**
 * Rows for a list of file and folder paths: an icon by kind, the name and, for a file, its size.
 * A first row that is the folder above the others shows the parent icon. With IsShowPreview set,
 * a file that has a preview picture beside it shows that picture instead of its icon.
 */
public class FileListAdapter extends BaseAdapter {
	private static final int TYPE_ICON = 0;
	private static final int TYPE_PREVIEW = 1;

	private Context context;
	private LayoutInflater inflater;
	/** The caller's list itself, not a copy. */
	private List<String> fileList;

	public boolean IsShowPreview = false;

	public FileListAdapter(Context context, List<String> paths) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.fileList = paths;
	}

	public List<String> getFileList() {
		return fileList;
	}

	@Override
	public int getCount() {
		return fileList.size();
	}

	/** The full path of the row. */
	@Override
	public Object getItem(int position) {
		return fileList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return getPreviewFile(position) != null ? TYPE_PREVIEW : TYPE_ICON;
	}

	class ViewHolder {
		ImageView icon;
		TextView name;
		TextView info;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		String preview = getPreviewFile(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(preview != null ? R.layout.sview_view_filepreview_item
					: R.layout.sview_view_file_item, parent, false);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.imageView1);
			holder.name = (TextView) convertView.findViewById(R.id.textView1);
			holder.info = (TextView) convertView.findViewById(R.id.textView2);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		String path = fileList.get(position);
		File file = new File(path);
		// The root folder has no name, so its path is shown.
		holder.name.setText(file.getName().length() > 0 ? file.getName() : path);
		if (file.isDirectory()) {
			holder.icon.setImageResource(isParentRow(position) ? R.drawable.icon_pfolder
					: R.drawable.icon_folder);
			holder.info.setText("");
		} else {
			if (preview != null) {
				SApplication.imageLoader.displayImage("file://" + preview, holder.icon);
			} else {
				holder.icon.setImageResource(getIcon(path));
			}
			holder.info.setText(Formatter.formatFileSize(context, file.length()));
		}
		return convertView;
	}

	/**
	 * The callers put the folder above the listed one first, so row 0 is that parent when the row
	 * after it lies in a folder inside it (or when it is the only row).
	 */
	private boolean isParentRow(int position) {
		if (position != 0) {
			return false;
		}
		if (fileList.size() == 1) {
			return true;
		}
		String next = new File(fileList.get(1)).getParent();
		return next != null && new File(fileList.get(0)).equals(new File(next).getParentFile());
	}

	private int getIcon(String path) {
		String ext = path.substring(path.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
		if (ext.equals("svl") || ext.equals("svl2")) {
			return R.drawable.icon_svl;
		} else if (ext.equals("stl")) {
			return R.drawable.icon_stl;
		}
		return R.drawable.icon_file;
	}

	/**
	 * The preview picture of a file row, or null. The app writes it as the file name plus ".png"
	 * (SView.getPreviewFile, the copied samples); the name with its extension replaced by "png"
	 * (SFileManager.getPreFileName) is tried next.
	 */
	private String getPreviewFile(int position) {
		if (!IsShowPreview) {
			return null;
		}
		String path = fileList.get(position);
		if (!new File(path).isFile()) {
			return null;
		}
		String preview = path + ".png";
		if (new File(preview).isFile()) {
			return preview;
		}
		preview = SFileManager.getPreFileName(path);
		if (new File(preview).isFile()) {
			return preview;
		}
		return null;
	}
}
