package ht.sview.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import ht.svbase.model.SModel;
import ht.svbase.views.SView;
import ht.svbase.views.Selector;
import ht.sview.R;
import ht.sview.macros.MacrosRecorder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The model tree of the view as an indented list: an assembly row opens and closes with its arrow,
 * each row's check box shows or hides that node with everything under it, and tapping a row
 * selects the node through the view's Selector.
 */
public class AssemblyTreeAdapter extends BaseAdapter {

	private SView sview;
	private LayoutInflater inflater;
	/** Indent per tree level, in pixels. */
	private int indent;
	private int selectedColor = Color.rgb(104, 180, 255);

	/** The model the rows were built from; a new model starts with only its root open. */
	private SModel root;
	private Set<SModel> expanded = new HashSet<SModel>();
	/** The rows shown: the tree walked depth first through the open nodes, with their depth. */
	private List<SModel> rows = new ArrayList<SModel>();
	private List<Integer> levels = new ArrayList<Integer>();

	public AssemblyTreeAdapter(Context context, SView sview, ListView listView) {
		this.sview = sview;
		this.inflater = LayoutInflater.from(context);
		this.indent = (int) (16 * context.getResources().getDisplayMetrics().density);
		listView.setOnItemClickListener(itemClickListener);
		buildRows();
	}

	/** Rebuilds the rows from the view's current model, keeping the open nodes of the same model. */
	public void refresh() {
		buildRows();
		notifyDataSetChanged();
	}

	private void buildRows() {
		SModel model = sview.getModel();
		if (model != root) {
			root = model;
			expanded.clear();
			if (root != null) {
				expanded.add(root);
			}
		}
		rows.clear();
		levels.clear();
		if (root != null) {
			addRows(root, 0);
		}
	}

	private void addRows(SModel model, int level) {
		rows.add(model);
		levels.add(level);
		if (expanded.contains(model)) {
			for (SModel sub : model.getSubModels()) {
				addRows(sub, level + 1);
			}
		}
	}

	@Override
	public int getCount() {
		return rows.size();
	}

	@Override
	public Object getItem(int position) {
		return rows.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
		TextView padding;
		ImageView exEc;
		CheckBox visible;
		ImageView icon;
		TextView text;
		SModel model;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.sview_dialog_assembly_item, parent, false);
			holder = new ViewHolder();
			holder.padding = (TextView) convertView.findViewById(R.id.assembly_tvPadding);
			holder.exEc = (ImageView) convertView.findViewById(R.id.assembly_ivExEc);
			holder.visible = (CheckBox) convertView.findViewById(R.id.assembly_chbVisible);
			holder.icon = (ImageView) convertView.findViewById(R.id.assembly_ivIcon);
			holder.text = (TextView) convertView.findViewById(R.id.assembly_tvText);
			// A focusable check box would keep the list from getting row taps.
			holder.visible.setFocusable(false);
			holder.exEc.setOnClickListener(expandClickListener);
			holder.visible.setOnClickListener(visibleClickListener);
			holder.exEc.setTag(holder);
			holder.visible.setTag(holder);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		SModel model = rows.get(position);
		holder.model = model;
		ViewGroup.LayoutParams lp = holder.padding.getLayoutParams();
		lp.width = indent * levels.get(position);
		holder.padding.setLayoutParams(lp);
		if (model.isAssembly()) {
			holder.exEc.setImageResource(expanded.contains(model) ? R.drawable.svbase_tree_ex
					: R.drawable.svbase_tree_ec);
			holder.exEc.setVisibility(View.VISIBLE);
			holder.icon.setImageResource(R.drawable.svbase_icon_assembly);
		} else {
			// Kept in place, so parts line up with the assemblies of their level.
			holder.exEc.setVisibility(View.INVISIBLE);
			holder.icon.setImageResource(R.drawable.svbase_icon_part);
		}
		holder.visible.setChecked(model.isVisible());
		holder.text.setText(model.getName());
		convertView.setBackgroundColor(model.isSelected() ? selectedColor : Color.TRANSPARENT);
		return convertView;
	}

	/** Opens or closes the assembly of the row. */
	private View.OnClickListener expandClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			SModel model = ((ViewHolder) v.getTag()).model;
			if (!expanded.remove(model)) {
				expanded.add(model);
			}
			refresh();
		}
	};

	/** Shows or hides the node of the row with all nodes under it, as its box now says. */
	private View.OnClickListener visibleClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			SModel model = ((ViewHolder) v.getTag()).model;
			boolean visible = ((CheckBox) v).isChecked();
			sview.setModelVisible(model, visible, true);
			recordVisible(model, visible);
			sview.refresh();
			// The boxes of the nodes below change as well.
			notifyDataSetChanged();
		}
	};

	/** A replayed visibility macro sets one node alone, so one is recorded per node of the subtree. */
	private void recordVisible(SModel model, boolean visible) {
		MacrosRecorder.HideSelectShape(sview, model.getID(), visible);
		for (SModel sub : model.getSubModels()) {
			recordVisible(sub, visible);
		}
	}

	/**
	 * Selects the node of the row: with multi-select on it joins the selection (or leaves it, when
	 * already in), otherwise it becomes the whole selection.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			SModel model = rows.get(position);
			Selector selector = sview.getSelector();
			if (sview.getConfigure().getParameters().isMulSelect()) {
				selector.addShape(model);
			} else {
				selector.setShape(model);
				MacrosRecorder.unSelectAllShape(sview);
			}
			if (model.isSelected()) {
				MacrosRecorder.selectShape(sview, model.getID());
			} else {
				MacrosRecorder.unSelectShape(sview, model.getID());
			}
			selector.fireSelectEvent(Selector.SelectChangedFromTreeList_Msg);
			sview.refresh();
			notifyDataSetChanged();
		}
	};
}
