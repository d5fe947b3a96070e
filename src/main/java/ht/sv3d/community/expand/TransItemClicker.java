/*
 * Opens a sample model in SView from a list of maps; the folder is the zippath value with its
 * extension removed, joined with the modelfile value.
 */
package ht.sv3d.community.expand;

import android.view.View;

import com.ht.ebuild.SApplication;

import java.util.ArrayList;
import java.util.Map;

public class TransItemClicker implements View.OnClickListener {
	int pos;
	TransActivity ctx;
	ArrayList<Map<String, Object>> sampleList;

	public TransItemClicker(TransActivity ctx,
			ArrayList<Map<String, Object>> sampleList) {
		this.ctx = ctx;
		this.sampleList = sampleList;
	}

	/**
	 * Must be set before a click; openModel reads sampleList at pos, which defaults to 0.
	 */
	public void setPos(int pos) {
		this.pos = pos;
	}

	@Override
	public void onClick(View v) {
		openModel();
	}

	public void openModel() {
		String folderPath = sampleList.get(pos).get("zippath") + "";
		// For example, /a/b.zip becomes /a/b, so a modelfile of m gives /a/b/m.
		folderPath = folderPath.substring(0, folderPath.lastIndexOf("."));
		String filePath = folderPath + "/"
				+ sampleList.get(pos).get("modelfile");
		SApplication.openSView(ctx, filePath);
	}

}
