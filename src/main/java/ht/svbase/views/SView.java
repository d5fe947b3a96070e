/*
 * Hosts a 3D model viewer inside an Android FrameLayout: it inflates a layout with a title bar
 * slot and a main content slot, puts a native-backed model view into the content slot, and
 * forwards most viewing, selection and display calls either to that model view or to static native
 * bindings keyed by a native view ID. init chooses the model view class from the reported OpenGL
 * ES version and creates the native view ID that later native calls pass. Opening a file closes
 * any open model, reattaches the model view, then resets draw parameters. Listener notifications
 * are posted to a Handler rather than called directly, and the command, measure, animation,
 * walk-through and model-view managers are built lazily on first request.
 */
package ht.svbase.views;

import android.R;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import ht.svbase.animation.AnimationPlayer;
import ht.svbase.command.SCommandManager;
import ht.svbase.macro.MacrosManager;
import ht.svbase.measure.MeasureManager;
import ht.svbase.model.SColor;
import ht.svbase.model.SFileInfo;
import ht.svbase.model.SModel;
import ht.svbase.model.SModelView;
import ht.svbase.model.SNote;
import ht.svbase.model.SPoint;
import ht.svbase.model.SShape;
import ht.svbase.natives.Natives;
import ht.svbase.natives.ReadNatives;
import ht.svbase.natives.SelectNatives;
import ht.svbase.natives.ShapeNatives;
import ht.svbase.natives.ViewNatives;
import ht.svbase.util.DeviceHelper;
import ht.svbase.util.FileHelper;
import ht.svbase.util.ImageHelper;
import ht.svbase.util.Log;
import ht.svbase.util.ResUtil;
import ht.svbase.util.UIHelper;
import ht.svbase.walkthrough.WalkThroughManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;

/**
 * Suppresses the DefaultLocale lint warning raised by the String.format and toLowerCase calls made
 * without an explicit Locale (a log line in open and a file extension in snapShot).
 */
@SuppressLint("DefaultLocale")
public class SView extends FrameLayout implements ISView {
	/**
	 * Also used by init as the name of the private shared preferences file the Configure is loaded
	 * from.
	 */
	public final static String Name = "SView";
	private SViewTitlebar titlebar;

	private SViewToolbar toolbar;

	/**
	 * Assigned in init only when the reported OpenGL ES version is 1 or 2; nearly every viewing
	 * method forwards to it through getModelView.
	 */
	private IModelView modelView;
	private Configure configure;

	/**
	 * restoreDrawMode reads this field instead of calling getConfigure, so it must keep pointing
	 * at the current Configure's parameters, which init reassigns it to.
	 */
	SViewParameters parameters = getConfigure().getParameters();
	private Context context;
	private MeasureManager measureManager;
	/**
	 * -1 means not yet checked; isPhoneDevice sets it once to 0 (tablet) or 1 (phone) and reuses
	 * the cached value afterwards.
	 */
	private int deviceType = -1;
	private String modelFile;
	private String aviFile;

	/**
	 * Recomputed from modelFile on each getPreviewFile call while a file is open; after close it
	 * keeps the last computed name.
	 */
	private String previewFile;
	private SFileInfo fileInfo = null;

	private boolean isShowTitlebar = false;
	private boolean isShowToolbar = false;

	private boolean isStartAvi = false;
	private AnimationPlayer animationPlayer;
	private SCommandManager commandManage;
	/**
	 * setListeners replaces this reference, so the caller's own list is then used and mutated by
	 * addListener and removeListener.
	 */
	private List<SViewListener> listeners = new ArrayList<SViewListener>();
	private SViewListener cameraStateChangedListener = null;
	private SViewListener shapeStateChangedListener = null;
	private WalkThroughManager walkThroughManager;
	/**
	 * -1 until init creates the native view; this handle is the last argument of the native calls
	 * below.
	 */
	private int nativeViewID = -1;

	private ModelViewManger modelViewManger;
	private String version = "1.3";

	/**
	 * Passes only messages whose what is 2, 8 or 10 to each registered listener, as a new
	 * SViewEvent carrying that code; other codes are dropped. Since fireEvent posts a message,
	 * listeners run later on the Looper that was current when this view was built, not inside the
	 * calling method.
	 */
	@SuppressLint("HandlerLeak")
	Handler eventHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				ListIterator<SViewListener> it = listeners.listIterator();

				switch (msg.what) {
				case 2:
				case 8:
				case 10:

					while (it.hasNext()) {
						SViewListener listener = it.next();
						listener.onHandle(SView.this, new SViewEvent(SView.this, msg.what));
					}
					break;
				default:
					break;
				}

			} catch (Exception ex) {
				// An exception thrown by one listener ends the loop for this message, so listeners
				// after it are not notified; the exception is only printed to standard output.
				System.out.print(ex);
			}
		};
	};
	/**
	 * Created during field initialization, before the constructor body runs init, with a reference
	 * to this view.
	 */
	private MacrosManager macrosManager = new MacrosManager(this);

	public int addHandle(SPoint pnt, SShape.ShapeType type) {
		return getModelView().addHandle(pnt, type);
	}

	/**
	 * Registration is idempotent: contains uses equals, so adding the same listener twice keeps
	 * one entry.
	 */
	public void addListener(SViewListener l) {
		if (!listeners.contains(l)) {
			listeners.add(l);
		}
	}

	/**
	 * The native side builds the new view from the current scene under the given name; event code
	 * 10 is then posted, the same code used after removing or updating a view, and the native view
	 * ID is returned.
	 */
	public int addModelView(String viewName) {
		int viewID = ViewNatives.CreateViewByCurrentScene(viewName, getNativeViewID());
		fireEvent(new SViewEvent(this, 10));
		return viewID;
	}

	public void removeModelView(int viewID) {
		ViewNatives.RemoveModelViewFromRootModel(viewID, getNativeViewID());
		fireEvent(new SViewEvent(this, 10));
	}

	public void updateModelView(int viewID) {
		ViewNatives.UpDateModelViewByCurrentScene(viewID, getNativeViewID());
		fireEvent(new SViewEvent(this, 10));
	}

	/**
	 * Runs only while a file is open; the Java-side view list is cleared before the native call
	 * fills it, so repeated calls do not duplicate entries.
	 */
	public void getAllViewsNative() {
		if (modelFile != null) {
			getModel().clearViewList();
			ViewNatives.GetModelAllViews(getModel(), getNativeViewID());
		}
	}

	/**
	 * Set only on the OpenGL ES 1 path in init; stays null when the version 2 view is chosen.
	 */
	private S3DNativeView s3dNativeView = null;

	/**
	 * Every constructor runs init, so the layout, configuration and native view exist once
	 * construction returns.
	 */
	public SView(Context context) {
		super(context);
		init();
	}

	public SView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public int addNote(SNote note, SShape.ShapeType type) {
		return getModelView().addNote(note, type);
	}

	/**
	 * The refresh after each change redraws the scene so the clip or explosion state takes effect
	 * on screen.
	 */
	public void clearClipPlane() {
		getModelView().clearClipPlane();
		refresh();
	}

	public void clearExplosive() {
		getModelView().clearExplosive();
		refresh();
	}

	/**
	 * Order matters: animation stops first, model-view manager state is saved to file before the
	 * manager is cleared, and the native reader for this view is closed after the Java-side model
	 * view and title bar are reset.
	 */
	@Override
	public void close() {
		AnimationPlayer animationPlayer = getAnimationPlayer();
		animationPlayer.stopPlayer();
		getModelViewManger().saveToFile();
		modelFile = null;
		aviFile = null;
		isStartAvi = false;
		getModelViewManger().clear();
		getModelView().close();
		getTitlebar().clear();
		ReadNatives.readerClose(getNativeViewID());
		refresh();
	}

	/**
	 * Deletes the measure and voice working directories; any failure is printed and swallowed, and
	 * nothing happens when context is null.
	 */
	private void clearTemp() {
		if (context != null) {
			try {
				String measureTmpPath = getConfigure().getParameters().getAppDefaultMeasuresWorkPath();
				FileHelper.deleteDirectory(measureTmpPath);
				String voicetmpPath = getConfigure().getParameters().getAppDefaultVoiceWorkPath();
				FileHelper.deleteDirectory(voicetmpPath);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Only the numeric code crosses the Handler; the handler builds a fresh SViewEvent, so other
	 * data on the given event does not reach listeners.
	 */
	public void fireEvent(SViewEvent event) {
		eventHandler.sendEmptyMessage(event.getMsg());
	}

	@Override
	public void fitWindow() {
		getModelView().fitWindow();
		refresh();
	}

	public SCommandManager getCommandManager() {
		if (commandManage == null) {
			commandManage = new SCommandManager(this);
		}
		return commandManage;
	}

	public MeasureManager getMeasureManager() {
		if (measureManager == null) {
			measureManager = new MeasureManager(this);
		}
		return measureManager;
	}

	public Configure getConfigure() {
		if (configure == null) {
			configure = new Configure(this);
		}
		return configure;
	}

	/**
	 * The content slot is looked up by resource name through ResUtil, since the layout is resolved
	 * at runtime rather than through a generated R id.
	 */
	public ViewGroup getContentLayout() {
		return ((ViewGroup) this.findViewById(ResUtil.getId(context, "svbase_main_content")));
	}

	@Override
	public int getDrawMode() {
		return getModelView().getDrawMode();
	}

	/**
	 * Builds a new SFileInfo on each call from modelFile, which is null before open and after
	 * close.
	 */
	public SFileInfo getFileInfo() {
		return new SFileInfo(modelFile);
	}

	public List<SViewListener> getListeners() {
		return listeners;
	}

	@Override
	public SModel getModel() {
		return getModelView().getModel();

	}

	/**
	 * Returns null when no root model is loaded; otherwise looks the sub-model up by id on the
	 * root.
	 */
	public SModel getModel(int id) {
		return getModel() == null ? null : getModel().GetModel(id);
	}

	@Override
	public void setOrthographic(boolean b) {
		getModelView().setOrthographic(b);
	}

	@Override
	public boolean getOrthographic() {
		return getModelView().getOrthographic();
	}

	@Override
	public void setWalkThrough(boolean b)
	{
		getModelView().setWalkThrough(b);
	}

	@Override
	public boolean getWalkThrough()
	{
		return getModelView().getWalkThrough();
	}

	public HashMap<String, SModel> getModelMap() {
		return getModelView().getModelMap();
	}
 
	public String getModelFile() {
		return modelFile;
	}

	/**
	 * Changes only the stored path and title text; no model is loaded.
	 */
	public void setModelFile(String modelFile) {
		this.modelFile = modelFile;
		getTitlebar().setTitle(modelFile);
	}

	public void getModelPlcMtx(String plcIdPath, float[] fMtxAA) {
		getModelView().getModelPlcMtx(plcIdPath, fMtxAA);
	}

	public IModelView getModelView() {
		return modelView;
	}

	public int getNativeViewID() {
		return nativeViewID;
	}

	/**
	 * Keeps the text after the last backslash and appends ".png": "D:\parts\gear.svl" gives
	 * "gear.svl.png". With no backslash, lastIndexOf gives -1, so +1 keeps the whole path:
	 * "/sdcard/gear.svl" gives "/sdcard/gear.svl.png".
	 */
	public String getPreviewFile() {
		if (modelFile != null) {
			previewFile = modelFile.substring(modelFile.lastIndexOf("\\") + 1) + ".png";
		}

		return previewFile;
	}

	@Override
	public SScene getScene() {
		return getModelView().getScene();
	}

	@Override
	public Selector getSelector() {
		return getModelView().getSelector();
	}

	public SPoint getSelectPoint(float x, float y) {
		return getModelView().getSelectPoint(x, y);
	}

	public SelectType getSelectType() {
		return getModelView().getSelectType();
	}

	public int getShape(float x, float y) {
		return getModelView().getShape(x, y);
	}

	public SColor getShapeColor(int shapeId, SShape.ShapeType shapeType) {
		return getModelView().getShapeColor(shapeId, shapeType);
	}

	public SViewTitlebar getTitlebar() {
		return titlebar;
	}

	public SViewToolbar getToolbar() {
		return toolbar;
	}

	public String getVersion() {
		return version;
	}

	/**
	 * A device whose TelephonyManager reports PHONE_TYPE_NONE is treated as a tablet, any other
	 * phone type as a phone.
	 */
	public boolean isPhoneDevice() {
		if (deviceType == -1) {
			TelephonyManager telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			if (telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE) { // 移动设备无电话功能
				deviceType = 0; // 平板
				Log.Info("is Tablet!");
			}
			else {
				deviceType = 1; // 手机
				Log.Info("is phone!");
			}
		}
		return (deviceType == 1) ? true : false;
	}

	/**
	 * Answers from the stored parameter flag, not from the model view.
	 */
	@Override
	public boolean isShowPMI() {
		SViewParameters parameters = getConfigure().getParameters();
		return parameters.isShowPMI();
	}

	public boolean isShowTitle() {
		return isShowTitlebar;
	}

	public boolean isShowToolbar() {
		return isShowToolbar;
	}

	/**
	 * Lifecycle methods are not called automatically; the hosting Activity has to forward its own
	 * callbacks to them.
	 */
	public void onDestroy() {
		Log.Info("SView onDestroy"); 
		modelView.onDestroy();
	}
 
	public void onPause() {
		// Model-view manager state is written out before the model view pauses.
		getModelViewManger().saveToFile();
		Log.Info("SView onPause");
		modelView.onPause();
	}

	public void onResume() {
		Log.Info("SView onResume");
		modelView.onResume();
		// Redraws once the model view has resumed.
		refresh();
	}

	/**
	 * Each touch takes focus and hides the soft keyboard before the default FrameLayout handling
	 * runs.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		this.setFocusable(true);
		this.setFocusableInTouchMode(true);
		this.requestFocus();
		
		InputMethodManager imManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imManager.hideSoftInputFromWindow(getWindowToken(), 0);
		
		return super.onTouchEvent(event);
	}

	@Override
	public void open(Uri uri) {
		String tmpFilePath = FileHelper.getRealPathFromURI(context, uri);
		// FileHelper.NOTHING marks a URI that could not be resolved to a path; in that case open
		// does nothing.
		if (!tmpFilePath.equals(FileHelper.NOTHING)) {

			// close runs whenever a model view exists, even if no file was open.
			if (getModelView() != null) {
				close();
			} 
			// Reattaches the model view to the content slot if it has been detached, before the
			// new file is opened into it.
			setModelViewParent();

			modelFile = tmpFilePath;
			Log.i("ASView", String.format("SView.open:%s", modelFile));
			getTitlebar().setTitle(modelFile);
			getModelView().open(uri);
			// Display settings are reset after the model is opened, then screen metrics are
			// refreshed and temporary working directories removed.
			restoreDrawMode();
			updateNativeParameters();
			clearTemp();
		}
	}

	/**
	 * Returns every display option to its default for a newly opened file: PMI shown,
	 * solid-and-wire drawing, model selection, single selection and gesture mode 0.
	 */
	private void restoreDrawMode() {
		// set draw mode to default
		if (parameters != null) {
			parameters.setShowTrilateralEdge(false);
			parameters.setShowPMI(true);
			parameters.setShowTransparent(false);
			parameters.setShowBox(false);
			parameters.setGestureMode(0);
			parameters.setMulSelect(false);
			setSelectType(SelectType.Model);
			setDrawMode(SModelDrawMode.SolidAndWire);
		}
	}

	/**
	 * The picked shape id is returned after a redraw so the selection highlight is visible.
	 */
	public int priSelectShape(int x, int y) {
		int id = getModelView().priSelectShape(x, y);
		refresh();
		return id;
	}

	@Override
	public void refresh() {
		getModelView().refresh();
	}

	/**
	 * GONE, unlike INVISIBLE, also frees the space of a hidden bar so the other content can take
	 * it.
	 */
	public void reLayout() {

		ViewGroup layout;
		layout = (ViewGroup) findViewById(ResUtil.getId(getContext(), "svbase_toolbar_content"));
		if (isShowToolbar()) {
			layout.setVisibility(View.VISIBLE);
		}
		else {
			layout.setVisibility(View.GONE);
		}

		layout = (ViewGroup) findViewById(ResUtil.getId(getContext(), "svbase_titlebar_content"));
		if (isShowTitle()) {
			layout.setVisibility(View.VISIBLE);
		}
		else {
			layout.setVisibility(View.GONE);
		}

	}

	public void removeListener(SViewListener l) {
		if (listeners.contains(l)) {
			listeners.remove(l);
		}
	}

	public void removeShape(int nativeID) {
		getModelView().removeShape(nativeID);
	}

	public void restoreModel(SModel model) {
		getModelView().restoreModel(model);
	}

	@Override
	public void restoreView() {
		// clearExplosive also refreshes, so the restored view is redrawn.
		getModelView().restoreView();
		clearExplosive();
	}

	@Override
	public void save() {
		getModelView().save();
	}

	@Override
	public void saveFile(String fileName) {
		ReadNatives.saveFile(fileName, getNativeViewID());
	}

	@Override
	public void select(int id) {
		getModelView().select(id);
	}

	public void selectShape(float x, float y) {
		getModelView().selectShape(x, y);

	}

	public void setAviFile(String file) {
		this.aviFile = file;
	}

	public void setCamera(float scale, float[] fMtxAA) {
		getModelView().setCamera(scale, fMtxAA);
	}

	public void setClipPlane(int direction, float percentage,
			boolean isShowClipPlane, boolean isShowCutPlane) {
		getModelView().setClipPlane(direction, percentage, isShowClipPlane,
				isShowCutPlane);
		refresh();
	}

	public void setExplosive(int style, float percentage) {
		getModelView().setExplosive(style, percentage);
		refresh();
	}

	@Override
	public void setDefaultRotateCenter() {
		getModelView().setDefaultRotateCenter();
	}

	public void setDragMode(boolean isdrag) {
		getModelView().setDragMode(isdrag);
	}

	@Override
	public void setDrawMode(int drawmode) {
		getModelView().setDrawMode(drawmode);
	}

	public void setListeners(List<SViewListener> listeners) {
		this.listeners = listeners;
	}

	public void setModelPlcMtx(String plcIdPath, float[] fMtxAA) {
		getModelView().setModelPlcMtx(plcIdPath, fMtxAA);
	}

	public void setModelTransparent(SModel model, boolean relSub) {
		getModelView().setModelTransparent(model, relSub);
	}

	@Override
	public void setModelVisible(SModel model, boolean visible, boolean relSub) {
		getModelView().setModelVisible(model, visible, relSub);
	}

	public void setNativeViewID(int nativeViewID) {
		this.nativeViewID = nativeViewID;
	}

	@Override
	public void setPerspective(int type) {
		getModelView().setPerspective(type);
	}

	public void setSectionEnable(boolean flag) {
		getModelView().setSectionEnable(flag);
	}

	public void setSelectType(SelectType type) {
		getModelView().setSelectType(type);
	}

	public void setShapeColor(int shapeId, SShape.ShapeType shapeType, SColor color) {
		getModelView().setShapeColor(shapeId, shapeType, color);
	}

	@Override
	public void showExplosiveView() {
		getModelView().showExplosiveView();
	}

	public void showMessage(String msg) {
		Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
	}

	public void showQuestionMessage(String title, String positiveButtonText,
			DialogInterface.OnClickListener positiveListener,
			String negativeButtonText,
			DialogInterface.OnClickListener negativeListener) {
		AlertDialog.Builder b = new AlertDialog.Builder(getContext());
		b.setIcon(android.R.drawable.ic_dialog_info);
		b.setTitle(title);
		b.setPositiveButton(positiveButtonText, positiveListener);
		b.setNegativeButton(negativeButtonText, negativeListener);
		b.show();
	}

	/**
	 * Hides and deselects every view of the current model first, so at most the given view stays
	 * visible; with isVisible false all views end up hidden and the model view is not asked to
	 * show anything.
	 */
	public void showModelView(SModelView view, boolean isVisible) {
		for (SModelView v : this.getModel().getViews()) {
			v.setVisible(false);
			v.setSelected(false);
		}
		view.setVisible(isVisible);
		view.setSelected(isVisible);
		if (isVisible) {
			getModelView().showModelView(view);
		}

	}

	@Override
	public void showPMI() {
		getModelView().showPMI();

		SViewParameters parameters = getConfigure().getParameters();
		// The current draw mode is read before the PMI flag is set and then reapplied, so the
		// model view receives the same mode again with PMI now enabled.
		int currentDrawMode = getDrawMode();
		parameters.setShowPMI(true);

		setDrawMode(currentDrawMode);
	}

	@Override
	public void showPMI(int viewID) {
		getModelView().showPMI(viewID);

		SViewParameters parameters = getConfigure().getParameters();
		int currentDrawMode = getDrawMode();
		parameters.setShowPMI(true);

		setDrawMode(currentDrawMode);
	}

	/**
	 * Flags are stored first because reLayout reads them through isShowTitle and isShowToolbar.
	 */
	public void showTitle(boolean showTitlebar) {
		isShowTitlebar = showTitlebar;
		reLayout();
	}

	public void showToolbar(boolean showToolbar) {
		isShowToolbar = showToolbar;
		reLayout();
	}

	/**
	 * The extension is the lower-cased format name, so PNG gives ".png". The path is returned
	 * whether or not an image was written.
	 */
	@Override
	public String snapShot() {
		String filePath = ResUtil.getTempPictureFile(context) + "."
				+ configure.getParameters().SnapShotFormat.name().toLowerCase();
		snapShot(filePath);
		return filePath;
	}

	public Bitmap snapShot(String file) {
		Bitmap bitmap = snapShotImage();
		if (bitmap != null) {
			ImageHelper.SaveImage(bitmap, file, getConfigure().getParameters().SnapShotFormat);
			// Scanning the directory lets the media store pick up the new image file.
			ImageHelper.ScanFile(getContext(), FileHelper.getDirPath(file));
		}

		return bitmap;
	}

	@Override
	public Bitmap snapShotImage() {
		return getModelView().getSnapshotImage();
	}

	@Override
	public void unSelect(int id) {
		getModelView().unSelect(id);
	}
	
	/**
	 * Selects or unselects a shape by id directly in the native view; no redraw is requested here.
	 */
	@Override
	public void preSelect(int id,boolean sel){
		if(sel){
			SelectNatives.selectShape(id, getNativeViewID());
		}else{
			SelectNatives.unSelectShape(id, getNativeViewID());
		}		
	}

	@Override
	public void setOrthographic(R.bool enable) {
	}

	/**
	 * Shows a warning dialog when the native libraries failed to load; init carries on after it.
	 */
	private void checkSoLoaded() {
		if (!Natives.isLoaded()) {
			UIHelper.showChoiceDialog(getContext(), android.R.drawable.ic_menu_info_details,
					"WARNING: Could not load native libraries!",
					android.R.drawable.ic_menu_close_clear_cancel);
		}
	}

	/**
	 * The Configure is created and loaded from the "SView" shared preferences before the title bar
	 * and model view are built. It replaces any Configure created during field initialization, and
	 * the parameters field follows it.
	 */
	private void init() {
		context = getContext();
		UIHelper.setDefaultContext(context);
		checkSoLoaded();
		configure = new Configure(this);
		titlebar = new SViewTitlebar(this);
		configure.load(getContext().getSharedPreferences(Name, Context.MODE_PRIVATE));
		parameters = configure.getParameters();
		// Version 1 uses S3DNativeView, also kept in s3dNativeView; version 2 uses
		// S3DNativeView20. Both create the native view with argument 0, and any other version
		// leaves modelView null and nativeViewID -1.
		int ver=SViewParameters.getOpenGLESVersion();
		if(ver==1){
			nativeViewID = ViewNatives.createView(0);
			s3dNativeView = new S3DNativeView(this);
			modelView = s3dNativeView;
		}else if(ver==2){
			nativeViewID = ViewNatives.createView(0);
			modelView = new S3DNativeView20(this);
		}

		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflated without a parent and added to this view at the end, after which findViewById on
		// this view can reach the title bar and content slots.
		View mainview = inflater.inflate(ResUtil.getLayoutId(context, "svbase_mainview"), null);

		ViewGroup layout;
		layout = (ViewGroup) mainview.findViewById(ResUtil.getId(context,
				"svbase_titlebar_content"));
		layout.addView(titlebar);

		layout = (ViewGroup) mainview.findViewById(ResUtil.getId(context, "svbase_main_content"));
		layout.addView(modelView);
		
		addView(mainview);
	}

	private void updateNativeParameters() {
		Context context = getContext();
		// Screen metrics are copied into the parameters only when the context is an Activity.
		if (context != null && context instanceof Activity) {
			Activity activity = (Activity) context;
			DisplayMetrics dm = DeviceHelper.GetScreenInfo(activity);
			SViewParameters parameters = getConfigure().getParameters();
			parameters.setScreenWidth(dm.widthPixels);
			parameters.setScreenHeight(dm.heightPixels);
			parameters.setScreenDPI(dm.densityDpi);
		}

	}

	private void setModelViewParent() {
		// Only a detached model view is added, with WRAP_CONTENT on both axes.
		if (modelView.getParent() == null) {
			ViewGroup layout;
			layout = (ViewGroup) findViewById(ResUtil.getId(getContext(), "svbase_main_content"));
			 
			layout.addView(modelView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}

	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		Log.Info("SView onSizeChanged");
		super.onSizeChanged(w, h, oldw, oldh);
	}

	public void savePreview(String previewFilePath) {
		if (getModel() != null) {
			String preview = getPreviewFile();
			// A non-null path overrides the name derived from the model file.
			if (previewFilePath != null) {
				preview = previewFilePath;
			}
			// These values overwrite the shared snapshot settings and remain in effect for later
			// snapShot calls.
			getConfigure().getParameters().SnapShotScale = 0.2f;
			getConfigure().getParameters().SnapShotFormat = Bitmap.CompressFormat.PNG;
			snapShot(preview);
		}
	}

	/**
	 * These two listeners are stored apart from the listener list and are never called by
	 * eventHandler.
	 */
	public SViewListener getCameraStateChangedListener() {
		return cameraStateChangedListener;
	}

	public void setCameraStateChangedListener(SViewListener cameraStateChangedListener) {
		this.cameraStateChangedListener = cameraStateChangedListener;
	}

	public SViewListener getShapeStateChangedListener() {
		return shapeStateChangedListener;
	}

	public void setShapeStateChangedListener(SViewListener shapeStateChangedListener) {
		this.shapeStateChangedListener = shapeStateChangedListener;
	}

	public MacrosManager getMacrosManager() {
		return macrosManager;
	}

	/**
	 * The background methods below pass straight through to the native view identified by
	 * nativeViewID.
	 */
	@Override
	public boolean setBackgroundImage(String path, int mappingStyle) {
		return ViewNatives.setBackgroundImage(path, mappingStyle, getNativeViewID());

	}

	@Override
	public void setBackgroundUseImage(boolean useImage) {
		ViewNatives.setBackgroundUseImage(useImage, getNativeViewID());

	}

	@Override
	public boolean getBackgroundUseImage() {
		return ViewNatives.getBackgroundUseImage(getNativeViewID());
	}

	@Override
	public boolean setBackgroundColor(int style, float r, float g, float b, float a) {
		return ViewNatives.setBackgroundColor(style, r, g, b, a, getNativeViewID());
	}

	@Override
	public boolean fitScaleView() {
		return ViewNatives.fitScaleView(getNativeViewID());
	}

	@Override
	public void setAxisShow(boolean visible) {
		ViewNatives.setAxisVisble(visible, getNativeViewID());
	}

	/**
	 * Hit-tests the screen point in the native view and returns the id of the shape found.
	 */
	@Override
	public int preSelect(float x, float y, int type,int geoType) {
		return ShapeNatives.selectShape(x, y, type,geoType,
				getNativeViewID());
	}
	/**
	 * Created on first request, so close and onPause always get a manager even if none was set.
	 */
	public ModelViewManger getModelViewManger() {
		if(modelViewManger==null)
		{
			modelViewManger=new ModelViewManger(this);
		}
		return modelViewManger;
	}
	public void setModelViewManger(ModelViewManger modelViewManger) {
		this.modelViewManger = modelViewManger;
	}

	public S3DNativeView getS3dNativeView() {
		return s3dNativeView;
	}

	public void setS3dNativeView(S3DNativeView s3dNativeView) {
		this.s3dNativeView = s3dNativeView;
	}

	/**
	 * Created on first request with a reference to this view; close relies on this to stop
	 * playback.
	 */
	@Override
	public AnimationPlayer getAnimationPlayer() {
		if (animationPlayer == null) {
			animationPlayer = new AnimationPlayer(this);
		}
		return animationPlayer;
	}

	public WalkThroughManager getWalkThroughManager() {
		if (walkThroughManager == null) {
			walkThroughManager = new WalkThroughManager(this);
		}
		return walkThroughManager;
	}

}
