/*
 * Shows a floating, draggable list of key/value rows over an SView. The rows live in the
 * properties list, which the inner adapter reads directly. Each add or clear calls
 * notifyDataSetChanged so the ListView rebinds, and adds also call reMeasureSize. Dragging the
 * title bar stores the window position in priXPos/priYpos, and onShow reapplies that stored
 * position, so the dialog reopens where it was last left. initialize wires the adapter and finds
 * the title view, so the constructor runs it before any row or title change can happen.
 */
package ht.sview.dialog;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import ht.svbase.views.SView;
import ht.sview.R;
import ht.sview.SApplication;
import ht.sview.SViewDialog;

import java.util.ArrayList;
import java.util.List;

public class PropertyDialog extends SViewDialog
{
	private int priXPos = 0;
	/**
	 * Starts just below the activity's title bar; the value is read once, at construction, so
	 * SApplication must already have a current activity with a title bar height.
	 */
	private int priYpos = SApplication.getCurrent().getSViewActivity().getTitleBarHeight();
	private SView sview;
	
	private ListView propertiesListView = null;
	private TextView titleTextView = null;
	private View titleDragView = null;
	/**
	 * Shared with the adapter, which indexes it on every callback; setProperties replaces the
	 * reference, so later changes to the caller's list show up here too.
	 */
	private List<Property> properties = new ArrayList<PropertyDialog.Property>();
	private PropertiesListAdapter adapter = new PropertiesListAdapter();
	
	public PropertyDialog(View parent, SView sview) 
	{
		super(parent,  R.layout.sview_dialog_property);
		this.sview = sview;
		this.initialize();
	}

	/**
	 * Adds entries one at a time, so the adapter is notified and the size remeasured once per
	 * entry; null entries are skipped by addProperty.
	 */
	public void addProperties(List<Property> properties)
	{
		for(Property property : properties)
		{
			this.addProperty(property);
		}
	}
	
	public void addProperty(Property property)
	{
		if (property != null)
		{
			this.properties.add(property);
			this.adapter.notifyDataSetChanged();
			this.reMeasureSize();
		}
	}
	
	public void addProperty(String key, String value)
	{
		this.properties.add(new Property(key, value));
		this.adapter.notifyDataSetChanged();
		this.reMeasureSize();
	}
	
	public void clearProperties()
	{
		this.properties.clear();
		this.adapter.notifyDataSetChanged();
	}
	
	@Override
	protected void onHide() 
	{
		
	}

	@Override
	protected void onShow() 
	{
		this.updatePos();
	}
	
	/**
	 * Moves the window without touching the stored position; the drag handler stores
	 * priXPos/priYpos first and then calls this.
	 */
	public void UpdatePos(int x, int y) 
	{
		this.getPopupWindow().update(x, y, -1, -1);
	}

	public void setTitle(String title)
	{
		if (title == null)
		{
			title = sview.getContext().getString(R.string.Measure_property);
		}
		
		if (this.titleTextView != null)
		{
			this.titleTextView.setText(title);
		}
	}
	
	/**
	 * Restores the last dragged position. A drag that pushes the title past the left or top edge
	 * leaves a negative coordinate, and then the window stays where it is. For example, rawX 50
	 * with a 200-wide title gives x = -50.
	 */
	public void updatePos() 
	{
		if (priXPos >= 0 && priYpos >= 0) 
		{
			this.getPopupWindow().update(priXPos, priYpos, -1, -1);
		}
	}

	protected void initialize() 
	{		
		this.titleDragView = this.dialog.findViewById(R.id.sview_dialog_property_title);
		
		// Dragging the title bar moves the popup window
		this.titleDragView.setOnTouchListener(new View.OnTouchListener() 
		{
			public boolean onTouch(View v, MotionEvent event) 
			{
				int action = event.getAction();

				switch (action) 
				{
					case MotionEvent.ACTION_MOVE:
					{
						// Centers the title horizontally under the finger and offsets y by the
						// title's top within its parent: with a 200-wide title, rawX 500 gives x =
						// 400.
						priXPos = (int) (event.getRawX() - titleDragView.getWidth() / 2);			
						priYpos = (int) (event.getRawY() - titleDragView.getTop());

						UpdatePos(priXPos, priYpos);	
					}	
				}

				// Consuming every event, DOWN included, keeps the rest of the gesture's MOVE
				// events coming to this listener.
				return true;
			}
		});
		
		this.titleTextView = (TextView)this.dialog.findViewById(R.id.sview_dialog_property_title_text);
		this.propertiesListView = (ListView)this.dialog.findViewById(R.id.sview_dialog_property_listview);
		this.propertiesListView.setAdapter(this.adapter);
	}

	public List<Property> getProperties()
	{
		return properties;
	}

	public void setProperties(List<Property> properties)
	{
		// The adapter reads this field on every call; the list is told of the new rows at once.
		this.properties = properties;
		this.adapter.notifyDataSetChanged();
	}

	/**
	 * Caches a row's two TextViews in the row's tag, so findViewById runs only when a row is first
	 * inflated.
	 */
	public class ViewHolder
	{
		TextView title;
		TextView value;
	}
	
	public class PropertiesListAdapter extends BaseAdapter
	{
		@Override
		public int getCount()
		{
			return properties.size();
		}

		@Override
		public Object getItem(int position)
		{
			return properties.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return 0;
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent)
		{
			ViewHolder holder;
			
			if (view == null)
			{
				// A row is inflated only when the ListView has none to recycle; a recycled view
				// already carries its holder in the tag.
				view = LayoutInflater.from(sview.getContext()).inflate(R.layout.sview_view_property_item, null);
				holder = new ViewHolder();
				holder.title = (TextView)view.findViewById(R.id.text_title);
				holder.value = (TextView)view.findViewById(R.id.text_value);
				view.setTag(holder);
			}
			else
			{
				holder = (ViewHolder)view.getTag();
			}
			
			Property property = properties.get(position);
			holder.title.setText(property.key);
			holder.value.setText(property.value);
			return view;
		}
	}
	
	/**
	 * Mutable key/value pair. The adapter reads key and value each time a row is bound, so a
	 * change made through a setter shows up when that row is next drawn.
	 */
	public static class Property
	{
		private String key;
		private String value;

		public String getKey()
		{
			return key;
		}

		public void setKey(String key)
		{
			this.key = key;
		}

		public String getValue()
		{
			return value;
		}

		public void setValue(String value)
		{
			this.value = value;
		}
		
		public Property(String key, String value)
		{
			this.key = key;
			this.value = value;
		}
	}
}
