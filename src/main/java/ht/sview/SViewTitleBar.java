/*
 * Runs the viewer's title bar. Tapping the bar opens or closes a drop-down menu whose five rows
 * open the file browser, switch to full screen, or start the settings, help and about screens. A
 * share dialog offers three actions: a preview image, a screenshot, or a zip of the model's source
 * files, and the screenshot and zip are handed to a send intent. Full-screen mode hides the title
 * and quick bars and shows a restore view. Touching that view goes through onClickHandle back to
 * fullWindow(false). If the measure or note dialog is active, opening a file first asks for
 * confirmation.
 */
package ht.sview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.draritec.conference.ui.action.activity.FeedbackActivity;

import ht.svbase.natives.ReadNatives;
import ht.svbase.util.FileHelper;
import ht.svbase.util.IntentHelper;
import ht.svbase.util.Log;
import ht.svbase.util.ZipUtil;
import ht.svbase.views.SView;
import ht.sview.dialog.AboutDialog;
import ht.sview.dialog.CloudDialog;
import ht.sview.dialog.HelpDialog;
import ht.sview.dialog.NewPerspectiveDialog;
import ht.sview.dialog.PopWindowAdapter;
import ht.sview.dialog.SettingActivity;
import ht.sview.dialog.WalkThroughDialog;
import ht.sview.filetabhost.OpenFileActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SViewTitleBar extends SViewBar{
	
	
	/**
	 * Touch target for the menu and the anchor the drop-down hangs from.
	 */
	private LinearLayout titlebar;
	
	/**
	 * Stays null until the title bar is first tapped, then is built once and reused; clear checks
	 * for null for this reason.
	 */
	private PopupWindow popupWindow; 
	private ListView popListView;
	private String[]popFunArray;
	private PopWindowAdapter popWindowAdapter;
	
	int count = 0;
	
	/**
	 * Icons are paired by index with the R.array.titlebutton strings, and that order must match
	 * the switch positions in onItemClick.
	 */
	private int[] popDrawarray = {R.drawable.button_folder,R.drawable.button_full,
			R.drawable.button_set,R.drawable.help,R.drawable.about};

	public SViewTitleBar(SViewActivity activity) {
		super();
		setSViewActivity(activity);
			
		// Must run after setSViewActivity, because onCreate looks up views through sviewActivity.
		onCreate();
	}

	public void onCreate() {
		// This bar listens on both the title bar and the full-screen restore view, so
		// onClickHandle receives touches from either one.
		setViewGroup((ViewGroup) sviewActivity.findViewById(R.id.sview_activity_titlebar));
		titlebar = (LinearLayout) getViewGroup().findViewById(R.id.sview_titlebar);
		titlebar.setOnTouchListener(this);
		sviewActivity.findViewById(R.id.main_view_nofull).setOnTouchListener(this);
	}

	
	@Override
	public boolean onClickHandle(View v) {
		// Stays false only for the restore view; every other id reports the event as handled, even
		// when it matched nothing.
		boolean handle = false;
		int id = v.getId();
		if (id == R.id.main_view_nofull) {
			fullWindow(false);
		} else {
			if (id == R.id.sview_titlebar) {
				initTitleMenu();
				// A second tap while the menu is showing closes it instead of opening it again.
				if(popupWindow.isShowing()){
					popupWindow.dismiss();
				}else{
					popupWindow.showAsDropDown(titlebar, 0, 0);
				}
			}
			handle = true;
		}
		return handle;

	}
	
	public void initTitleMenu(){
		Activity mActivity = SApplication.getCurrent().getSViewActivity();
		LayoutInflater inflater = LayoutInflater.from(mActivity);
		View v = inflater.inflate(R.layout.svbase_newtitlebar, null);
		popListView=(ListView) v.findViewById(R.id.popwindowlist);
		popFunArray=mActivity.getResources().getStringArray(R.array.titlebutton);
	
		popWindowAdapter = new PopWindowAdapter(mActivity);
		popWindowAdapter.setData(popFunArray, popDrawarray);
		popListView.setAdapter(popWindowAdapter);
		
		// The popup is 40% of the display width and the full display height, so a 1080 px wide
		// screen gives a 432 px menu. The size is set only when the window is first created.
		Display disp = sviewActivity.getWindowManager().getDefaultDisplay();
		int screenWidth=disp.getWidth();
		if(popupWindow == null){
			popupWindow = new PopupWindow(v,(int)(screenWidth*0.4),disp.getHeight());
		}
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);

		// Any touch on the menu content dismisses it. Returning false lets the event go on, so
		// list item clicks still arrive.
		popupWindow.getContentView().setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				popupWindow.setFocusable(false);
				popupWindow.dismiss();
				return false;
			}
		});
		
		popListView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)

			{
				System.gc();
				switch (position) {
				case 0:
					// The exit prompt appears only when the command bar exists and its current
					// dialog is its measures dialog or its notes dialog. In every other case the
					// file browser opens at once.
					if((getSViewActivity().getCommandBar()!=null && 
							(sviewActivity.getCommandBar().measuresDialog!=null)&&getSViewActivity().getCommandBar().getCurDialog()!=null
							&&getSViewActivity().getCommandBar().getCurDialog().equals(getSViewActivity().getCommandBar().measuresDialog))
							|| (getSViewActivity().getCommandBar()!=null && (sviewActivity.getCommandBar().notesDialog!=null)&&getSViewActivity().getCommandBar().getCurDialog()!=null
									&&getSViewActivity().getCommandBar().getCurDialog().equals(sviewActivity.getCommandBar().notesDialog))){
						showExitDialog();
					}else {
						openFileActivity();
					}
					break;
				case 1:
					fullWindow(true);
					break;
				case 2:
					getSettingDialog();
					break;
				case 3:
					
					showHelp();
					
					break;
				case 4:
				
					showAbout();
					break;
				default:
					break;
				}
				// The menu closes after any row, including positions the switch does not handle.
				popupWindow.dismiss(); 
			}
		});
}
	
	public void SetTitle(String title) {
		TextView titleView = (TextView) innerbar.findViewById(R.id.sview_titlebar_name);
		titleView.setText(title);
	}

	private void showDialog(SViewDialog dialog) {
	    dialog.Show();
	}
	
	public void openFileActivity(){  
		Intent intent = new Intent(sviewActivity,OpenFileActivity.class);  
		// REORDER_TO_FRONT brings an existing browser instance forward instead of stacking a new
		// one.
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		sviewActivity.startActivity(intent);
		// After the browser starts, the quick bar's perspective and walkthrough dialogs restore
		// their data, but only if they have been created.
		NewPerspectiveDialog nperDialog =  sviewActivity.getQuickBar().perspectiveDialog;
		if(nperDialog!=null){
			nperDialog.restoreData();
		}
		WalkThroughDialog walkingDialog = 	sviewActivity.getQuickBar().walkingDialog;
		if(walkingDialog!=null){
			walkingDialog.restoreData();
		}
	}
	
	CloudDialog cloudDialog = null;
	/**
	 * The dialog is created lazily but resized on every call, so its size and position follow the
	 * current orientation and clickedView.
	 */
	public CloudDialog getCloudDialog() {
		if (cloudDialog == null) {
			cloudDialog = new CloudDialog(getSView(), getSView());
			cloudDialog.setOutsideTouchable(true);
		}
		
		ResizeDialog(cloudDialog, clickedView);

		return cloudDialog;
	}
	
	public void getSettingDialog(){

		Intent intent = new Intent(sviewActivity,SettingActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		sviewActivity.startActivity(intent);
	}
	
	AlertDialog shareDialog;
	/**
	 * Built once and then reshown. Each item's index becomes the which value read by
	 * shareOnclickListener.
	 */
	public void getShareDialog(){
		if(shareDialog==null){
			AlertDialog.Builder builder = new AlertDialog.Builder(sviewActivity)
			.setTitle(R.string.Share)
			.setItems(R.array.shareitem,new shareOnclickListener());
			shareDialog =builder.create();
		}
		shareDialog.show();
	}

    public void showAbout(){
    	sviewActivity.startActivity(new Intent(sviewActivity, AboutDialog.class));
    }
    
    public void showHelp(){
    	sviewActivity.startActivity(new Intent(sviewActivity, HelpDialog.class));
    }
    
    public void showFeedback(){
    	sviewActivity.startActivity(new Intent(sviewActivity, FeedbackActivity.class));
    }

	/**
	 * Sizes a dialog and places it against the right edge of the title bar.
	 */
	private void ResizeDialog(SViewDialog dialog, View anchor) {

		int toolbarLoc[] = { 0, 0 };
		sviewActivity.getQuickBar().getViewGroup().getLocationOnScreen(toolbarLoc);

		int titlebarLoc[] = { 0, 0 };
		sviewActivity.getTitleBar().getViewGroup().getLocationOnScreen(titlebarLoc);
		
		dialog.reMeasureSize();

		Boolean isLandscape = false;
	
		Configuration mCfg = sviewActivity.getResources().getConfiguration();
		if (mCfg.orientation == Configuration.ORIENTATION_LANDSCAPE)
			isLandscape = true;

		DisplayMetrics dm = sviewActivity.getResources().getDisplayMetrics();
		int screenWidthPX = dm.widthPixels;
		int heightPixels = dm.heightPixels;
		float density = dm.density;
		int width = screenWidthPX;
		// in landscape the dialog takes a third of the screen, at least 300dp
		if (isLandscape) {
			width = (screenWidthPX / 3);
			int minWidth = (int) (300 * density);
			if (width < minWidth) {
				width = minWidth;

			}
		} 
		// The dialog height matches the SView height.
		int height = getSView().getHeight();

		dialog.setSize(width, height);

		// Reads the dialog width after setSize so the right edges line up. y is the title bar's
		// top on screen.
		int x =sviewActivity.getTitleBar().getViewGroup().getWidth() - dialog.getWidth();
		int y = titlebarLoc[1];
		
		if (anchor != null)
			dialog.setLocation(anchor, Gravity.NO_GRAVITY, x, y, true);
		else
			dialog.setLocation(Gravity.NO_GRAVITY,x, y, true);

	}
	
	public void fullWindow(boolean isfull){
		View titlebar = sviewActivity.getTitleBar().getViewGroup();
		View quickbar = sviewActivity.getQuickBar().getViewGroup();
		
		if(isfull){
			sviewActivity.findViewById(R.id.main_view_nofull).setVisibility(View.VISIBLE);
			
		     titlebar.setVisibility(View.GONE);
		     quickbar.setVisibility(View.GONE);
		     sviewActivity.findViewById(R.id.main_view_nofull).setVisibility(View.VISIBLE);
			 // The quick bar is cleared, the command bar hidden and the title menu dismissed, so
			 // no panel is left over the full-screen view.
			 sviewActivity.getQuickBar().clear();
			 sviewActivity.getCommandBar().hideCommandBar();
			 clear();
		     getSViewActivity().getWindow().setFlags(
		                WindowManager.LayoutParams.FLAG_FULLSCREEN, 
		                WindowManager.LayoutParams.FLAG_FULLSCREEN);

		}else{
			sviewActivity.findViewById(R.id.main_view_nofull).setVisibility(View.GONE);
			
			WindowManager.LayoutParams params = sviewActivity.getWindow().getAttributes();
			// Masks out only the fullscreen bit, so the window's other flags are kept.
			params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
			sviewActivity.getWindow().setAttributes(params);
			sviewActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
         
			titlebar.setVisibility(View.VISIBLE);
		     quickbar.setVisibility(View.VISIBLE);
		     sviewActivity.findViewById(R.id.main_view_nofull).setVisibility(View.GONE);
			
		}
	}
	
	public void savePreview(String fileName, SView sview) {
		// With no model loaded, nothing is written.
		if (sview.getModel() == null) {

		} else {
			// The preview is a PNG at 0.2 scale. These values stay on the shared configuration,
			// which is why the screenshot branch sets its own before snapshotting.
			sview.getConfigure().getParameters().SnapShotScale = 0.2f;
			sview.getConfigure().getParameters().SnapShotFormat = Bitmap.CompressFormat.PNG;
			sview.snapShot(fileName);
		}

	}

	public String zipFile(SView sView){
		// Only paths that point to existing regular files go into the archive; any other path is
		// skipped.
		List<String> src = ReadNatives.GetSourceFiles(sView.getNativeViewID());
		
		File file = new File(sview.getModelFile());
 
		String fileName = file.getName();
	    ArrayList<File> files = new ArrayList<File>();
		for (int i = 0; i < src.size(); i++) {
			File resfile = new File(src.get(i));
			if(resfile.isFile()&&resfile.exists())
			files.add(resfile);
		}
		
		// The archive is the model file name plus ".svp" in the tmp folder, so part.stl becomes
		// part.stl.svp.
		File zipFile = new File(FileHelper.getAppWorkPath("/acmesoft/Sview/") +"/sample/My Models/tmp/"+fileName+".svp");
		try {
			String parentPath = zipFile.getParent();
			File dir = new File(parentPath);
			// A failure to create the folder is logged, and zipping is still attempted.
			if (!dir.exists())
				dir.mkdirs();
		} catch (Exception e) {
			Log.Err(e);
		}
		// A zip failure is printed and gives null, so no partial archive is sent.
		try {
			ZipUtil.zipFiles(files, zipFile);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return zipFile.getPath();
	}
	
	String currentModelName;
	AlertDialog saveAsDialog;
	String savedFolder = Environment.getExternalStorageDirectory()+"/acmesoft/SView/sample/My Models";
	String saveAsName = "";
	public class shareOnclickListener implements DialogInterface.OnClickListener {
		/**
		 * which is the index of the tapped row in R.array.shareitem.
		 */
		public void onClick(DialogInterface dialog, int which) {
			
			if (which == 0) {// "生成预览图"
				savePreview(sview.getPreviewFile(), getSView());
				sview.showMessage(sview.getContext().getString(
						R.string.imagesgenerated));
			} else if (which == 1) {// "生成截图"
				
				sview.getConfigure().getParameters().SnapShotScale=1.0f;
				sview.getConfigure().getParameters().SnapShotFormat = Bitmap.CompressFormat.PNG;
				
				String snapShotPathString=sview.snapShot();
				// The file is sent only when the snapshot returned a path.
				if(snapShotPathString!=null)
				IntentHelper.sendFile(sview.getContext(), snapShotPathString);
			}else if(which==2) {//"分享模型"
				String filePath = zipFile(sview);
				if(filePath!=null)
				 IntentHelper.sendFile(sview.getContext(), filePath);
			}
		}
	}
	
	@Override
	public void clear() {
		if(popupWindow!=null&&popupWindow.isShowing()){
			popupWindow.dismiss();
		}
	}

	/**
	 * Cancel only closes the prompt. Confirm clears the command bar's state and data, makes the
	 * quick bar visible again, then opens the file browser.
	 */
	public void showExitDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getSView().getContext());
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setTitle(R.string.closenotedialog);
		builder.setNegativeButton(R.string.cancel, new AlertDialog.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setPositiveButton(R.string.sure, new AlertDialog.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						sviewActivity.getCommandBar().clear();
						sviewActivity.getCommandBar().clearData();
						SApplication.getCurrent().getSViewActivity().getQuickBar().getViewGroup().setVisibility(View.VISIBLE);
						openFileActivity();
					}
				});
		builder.show();

	}
	
}
