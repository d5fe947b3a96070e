/*
 * A FrameLayout toolbar tied to one SView that shows its items as a ten-column grid. init inflates
 * a base layout, lets subclasses fill the item list through initItems, and then calls setToolbar
 * to build the grid from that list. A click looks up the item at the clicked position in the same
 * list and compares its command string: "avibegin", "avipuse" and "avistop" play, pause or stop
 * the view's animation player. The item's name is then shown in a short toast.
 */
package ht.svbase.views;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.Toast;

import ht.svbase.util.ResUtil;

import java.util.ArrayList;
import java.util.List;

public class SViewToolbar extends FrameLayout {
private SView sview;
private List<SViewToolbarItem> itemList = new ArrayList<SViewToolbarItem>();
	public SViewToolbar(SView sView) {
		super(sView.getContext());
		this.sview=sView;
	}
	public SView getSView() {
		return sview;
	}
	
	/**
	 * Returns the live list, not a copy, so items added here before setToolbar runs appear in the
	 * grid.
	 */
	public List<SViewToolbarItem> getToolbarItems() {
		return itemList;
	}
	
	
	public void init(){
		// add main toolbar
		LayoutInflater inflater = LayoutInflater.from(getContext());
		View view= inflater.inflate(ResUtil.getLayoutId(getContext(), "svbase_toolbar"),null);
		addView(view);
		// add kind of toolbar items;
		initItems();
		setToolbar();
	}
	/**
	 * Subclasses add their items here; init calls it after the base layout is added and before
	 * setToolbar reads the list.
	 */
	protected void initItems(){
	}
	public void setToolbar(){
		// Clears every child, including the layout inflated in init, so each call rebuilds the
		// grid from the current item list.
		this.removeAllViews();
		GridView toolbarGrid=new GridView(getContext());
		toolbarGrid.setNumColumns(10);
		toolbarGrid.setGravity(Gravity.CENTER);
		SViewToolbarAdapter adapter = new SViewToolbarAdapter(getContext(),getToolbarItems());
		toolbarGrid.setAdapter(adapter);
		toolbarGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
			   // The click position indexes itemList directly, so the adapter must present the
			   // items in list order. Each command is compared with equals, so a null command
			   // throws NullPointerException.
			   SViewToolbarItem item=itemList.get(position);
			   if(item.command.equals("front")){
			   }
			   if(item.command.equals("top")){
			   }
			   if(item.command.equals("left")){
			   }
			   if(item.command.equals("right")){
			   }
			   if(item.command.equals("aviLoop")){
			   }
			   if(item.command.equals("avibegin")){
				  sview.getAnimationPlayer().playAll();
			   }
			   if(item.command.equals("avipuse")){
			    sview.getAnimationPlayer().pause();
			   }
			   if(item.command.equals("avistop")){
				 sview.getAnimationPlayer().stopPlayer();
			   }
			   // Runs after the command checks, so every click shows the item name, whatever its
			   // command.
			   Toast.makeText(getSView().getContext(),item.name, Toast.LENGTH_SHORT).show();
			}
		});
		this.addView(toolbarGrid);
	}
	/**
	 * A non-static inner class, so each item needs an enclosing SViewToolbar instance; method is
	 * set only by the four-argument constructor.
	 */
	public class SViewToolbarItem {
		String name;
		String method;
		String image;
		String command;
		public SViewToolbarItem(String itemname,String itemimage,String itemcommand){
			this.name=itemname;
			this.image=itemimage;
			this.command=itemcommand;
		}
		public SViewToolbarItem(String itemname,String itemimage,String itemcommand,String itemmethod){
			this.name=itemname;
			this.image=itemimage;
			this.command=itemcommand;
			this.method=itemmethod;
		}
	}
}
