/*
 * Handles the quick bar's buttons for home, perspective, display properties, assembly views and
 * walk-through, plus a joint button that does nothing here. Each dialog button toggles one
 * SViewDialog through showDialog. The matching getter first hides some of the other open dialogs,
 * creates its own dialog once, then recomputes its size and position relative to clickedView
 * before returning it. Home resets the view, the selection and the command bar, and asks for
 * confirmation first when the command bar shows measures or notes. clear hides all four dialogs
 * and also runs on size changes.
 */
package ht.sview;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import ht.svbase.natives.ViewNatives;
import ht.svbase.util.UIHelper;
import ht.svbase.views.Selector;
import ht.sview.dialog.AssemblyDialog;
import ht.sview.dialog.DisplayDialog;
import ht.sview.dialog.NewPerspectiveDialog;
import ht.sview.dialog.WalkThroughDialog;
import ht.sview.macros.MacrosRecorder;
import ht.sview.measure.MeasureCommandManager;

public class SViewQuickBar extends SViewBar {
	/**
	 * Each dialog is created on first use by its getter and reused after that; until then it is
	 * null, which every hide check guards against.
	 */
	public NewPerspectiveDialog perspectiveDialog;
	AssemblyDialog assemblyDialog;
	DisplayDialog displayDialog;
	WalkThroughDialog walkingDialog;
	public View joinConf;
	/**
	 * The fields are nulled and the activity set before onCreate, because onCreate looks up views
	 * through sviewActivity.
	 */
	public SViewQuickBar(SViewActivity quickbarActivity) {
		perspectiveDialog=null;
		assemblyDialog=null;
		displayDialog=null;
		walkingDialog=null;
		setSViewActivity(quickbarActivity);
		onCreate();
	}
	public void onCreate() {
		setViewGroup((ViewGroup) sviewActivity.findViewById(R.id.sview_activity_quickbar));
		// Registers this bar as the touch listener for each button; onClickHandle then dispatches
		// by view id.
		sviewActivity.findViewById(R.id.sview_modelbar_home).setOnTouchListener(this);
		sviewActivity.findViewById(R.id.sview_modelbar_perspective).setOnTouchListener(this);
		sviewActivity.findViewById(R.id.sview_modelbar_setproperties).setOnTouchListener(this);
		sviewActivity.findViewById(R.id.sview_modelbar_views).setOnTouchListener(this);
		sviewActivity.findViewById(R.id.sview_modelbar_walking).setOnTouchListener(this);
		joinConf=sviewActivity.findViewById(R.id.sview_joint_view);
		joinConf.setOnTouchListener(this);
	}
	@Override
	public boolean onClickHandle(View view) {
		// Checked before the model test, so the joint button never shows the open-model message.
		if (view.getId() == R.id.sview_joint_view){
			return true;
		}
		// With no model loaded, every other button only shows a message and returns.
		if(getSView().getModel()==null){
			String prString=getSViewActivity().getResources().getString(R.string.openmodelfirst);
			UIHelper.showMessage(""+prString);
			return true;
		}
		
		int id = view.getId();
		if (id == R.id.sview_modelbar_home) {
			// A running animation is stopped first, whichever path Home then takes.
			if (getSView().getAnimationPlayer().isPlaying()) {
				getSView().getAnimationPlayer().stopPlayer();
        	    MacrosRecorder.createAnimationMacro(getSView(), "Stop");
			}
			// Home asks for confirmation while measures or notes is the command bar's current
			// dialog; with any other dialog or none it restores the view at once.
			if(sviewActivity.getCommandBar() != null && sviewActivity.getCommandBar().getCurDialog() != null
					&& (sviewActivity.getCommandBar().getCurDialog().equals(sviewActivity.getCommandBar().measuresDialog) || sviewActivity.getCommandBar().getCurDialog().equals(sviewActivity.getCommandBar().notesDialog)))
			{
				showExitDialog();
			}
			else{
				onHome();
				MacrosRecorder.restoreMacro(getSView());
			}
		} else if (id == R.id.sview_modelbar_perspective) {
			showDialog(getPerspectiveDialog());
		} else if (id == R.id.sview_modelbar_setproperties) {
			showDialog(getDisplayDialog());
		} else if (id == R.id.sview_modelbar_views) {
			showDialog(getAssemblyDialog());
		} else if (id == R.id.sview_modelbar_walking) {
			showDialog(getWalkingDialog());
		}
		return true;
	}

	public void showDialog(SViewDialog p_dialog)
	{
		// Toggle: pressing the same button again hides the dialog, although the getter has already
		// hidden the others and repositioned it.
		if(p_dialog.isShow())
		{
			p_dialog.Hide();
		}
		else {
			p_dialog.Show();
		}
	}
	public NewPerspectiveDialog getPerspectiveDialog() {
		// Hides the display and walk-through dialogs but leaves the assembly dialog open.
		if ((displayDialog != null) && (displayDialog.isShow() == true)) {
			displayDialog.Hide();
		}
		if ((walkingDialog != null) && (walkingDialog.isShow() == true)) {
			walkingDialog.Hide();
		}
		if (perspectiveDialog == null) {
			perspectiveDialog = new NewPerspectiveDialog(getSView(), getSView());
		}
		perspectiveDialog.setOutsideTouchable(true);
		perspectiveDialog.reMeasureSize();
		// For a measured size of 400×200 px the offsets are x=-415 and y=-50, so the window's
		// right edge sits 15 px left of the button and its top 50 px above the button's bottom.
		perspectiveDialog.setDropDown(clickedView, -perspectiveDialog.getWidth()-15, -perspectiveDialog.getHeight()/4, true);
		return perspectiveDialog;
	}
	private void onHome(){
		getSView().restoreView();
		sviewActivity.getCommandBar().clear();
		Selector selector=getSView().getSelector();
		selector.clear();
		// Fires the select event after clearing so that listeners see the empty selection.
		selector.fireSelectEvent();
		if((displayDialog!=null) && (displayDialog.isShow()==true))
			displayDialog.Hide();
		if( perspectiveDialog != null )
			perspectiveDialog.retransparent( );
		// Walk-through cleanup runs only when the walk dialog exists and walk-through is on. It
		// closes the current measure command, passes false to the fixed-point rotate and
		// bird's-eye settings, then refreshes the dialog's layout state.
		if( (walkingDialog != null) && (sview.getWalkThrough() == true) )
		{
			MeasureCommandManager.GetCommand().closeCurrentCommand();
			ViewNatives.setFixedPointRotate( sview.getNativeViewID( ), false, 0, 1.0f );
			ViewNatives.setBirdEye( sview.getNativeViewID( ), false, 0, 1.0f );
			walkingDialog.setLayoutState();
		}
	}
	public AssemblyDialog getAssemblyDialog() {
		if ((displayDialog != null) && (displayDialog.isShow() == true)) {
			displayDialog.Hide();
		}
		if ((walkingDialog != null) && (walkingDialog.isShow() == true)) {
			walkingDialog.Hide();
		}
		// Unlike the other getters, this one hides all three other dialogs.
		if ((perspectiveDialog != null) && (perspectiveDialog.isShow() == true))
		{
			perspectiveDialog.Hide();
		}
		if (assemblyDialog == null) {
			assemblyDialog = new AssemblyDialog(getSView(), getSView());
		}
		// Set before the first Show so the window is created with a background that allows outside
		// touches.
		assemblyDialog.setOutsideTouchable(true);
		ResizeAssemblyDialog(clickedView);
		return assemblyDialog;
	}
	public DisplayDialog getDisplayDialog() {
		if ((walkingDialog != null) && (walkingDialog.isShow() == true)) {
			walkingDialog.Hide();
		}
		if ((perspectiveDialog != null) && (perspectiveDialog.isShow() == true))
		{
			perspectiveDialog.Hide();
		}
		if(displayDialog==null){
			displayDialog = new DisplayDialog(getSView(), getSView());
		}
		displayDialog.reMeasureSize();
		// With a title bar 56 px tall the y offset is -168, which lifts the window 168 px above
		// the button's bottom; x follows the same -width-15 rule as the perspective dialog.
		displayDialog.setDropDown(clickedView, -displayDialog.getWidth()-15, -getSViewActivity().getTitleBar().getViewGroup().getHeight()*3, true);
		return displayDialog;
	}
	void ResizeAssemblyDialog(View anchor) {
		int titlebar_location[] = {0,0};
		getSViewActivity().getTitleBar().getViewGroup().getLocationOnScreen(titlebar_location);
		// The measured size is replaced by setSize below, so only that size reaches the window.
		assemblyDialog.reMeasureSize();
		boolean isLandscape = false;
		Configuration mCfg = getSViewActivity().getResources().getConfiguration();
		if (mCfg.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			isLandscape = true;
		}
		DisplayMetrics dm = getSViewActivity().getResources().getDisplayMetrics();
		int screenWidthPX = dm.widthPixels;
		float density = dm.density;
		int width = screenWidthPX;
		// Landscape takes a third of the screen width but at least 300 dp: 1920 px at density 2
		// gives 640, while 1280 px gives 426, which is raised to 600. Portrait keeps the full
		// width.
		if (isLandscape) {
			width /= 3;
			int minWidth = (int)(300.f * density);
			if (width < minWidth) 
				width = minWidth;
		}
		// Fills the view height minus the title bar height.
		int height = getSView().getHeight() - getSViewActivity().getTitleBar().getViewGroup().getHeight();
		assemblyDialog.setSize(width, height);
		int x=(int)(5.f * density);
		// Places the window's top just below the title bar on screen, 5 dp from the left edge.
		int y=titlebar_location[1] + getSViewActivity().getTitleBar().getViewGroup().getHeight();
		// Both overloads show at a location with no gravity; the anchor is used only for its
		// pressed state.
		if(anchor!=null)
			assemblyDialog.setLocation(anchor, Gravity.NO_GRAVITY, x, y, true);
		else
			assemblyDialog.setLocation(Gravity.NO_GRAVITY, x, y, true);
	}
	public WalkThroughDialog getWalkingDialog() {
		if ((displayDialog != null) && (displayDialog.isShow() == true)) {
			displayDialog.Hide();
		}
		if ((perspectiveDialog != null) && (perspectiveDialog.isShow() == true))
		{
			perspectiveDialog.Hide();
		}
		if(walkingDialog==null){
			walkingDialog = new WalkThroughDialog(getSView(), getSView());
		}
		walkingDialog.reMeasureSize();
		// The window height follows the content. getHeight() then returns -2, which makes the y
		// offset +2.
		walkingDialog.setSize( walkingDialog.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT );
		walkingDialog.setDropDown(clickedView, -walkingDialog.getWidth()-15, -walkingDialog.getHeight(), true);
		return walkingDialog;
	}
	@Override
	public void clear() {
		if ((displayDialog != null) && (displayDialog.isShow() == true)) {
			displayDialog.Hide();
		}
		if ((assemblyDialog != null) && (assemblyDialog.isShow() == true)) {
			assemblyDialog.Hide();
		}
		if ((walkingDialog != null) && (walkingDialog.isShow() == true)) {
			walkingDialog.Hide();
		}
		if ((perspectiveDialog != null) && (perspectiveDialog.isShow() == true))
		{
			perspectiveDialog.Hide();
		}
	}
	@Override
	public void onSizeChanged() {
		// Dialog positions are computed from view sizes when each dialog opens, so a size change
		// closes them rather than keeping stale positions.
		clear();
	}
	
	
	public void showExitDialog(){
		AlertDialog.Builder builder=new AlertDialog.Builder(getSView().getContext());
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setTitle(R.string.closenotedialog);
		// Cancel only closes the prompt; on confirm the home reset runs after the command bar data
		// is cleared.
		builder.setNegativeButton(R.string.cancel, new android.content.DialogInterface.OnClickListener() {			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setPositiveButton(R.string.sure,new android.content.DialogInterface.OnClickListener() {			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				sviewActivity.getCommandBar().clearData();
				onHome();
				MacrosRecorder.restoreMacro(getSView());
			}
		});
		builder.show();
	}

}
