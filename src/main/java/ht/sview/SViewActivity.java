/*
 * Hosts the 3D model viewer. onCreate inflates the main layout, builds the title, command and
 * quick bars, and binds the SView widget. It restores the saved background from default
 * preferences, passes the APK path, language and font path to the native layer, and opens the
 * intent's URI one second later. Opening goes through onOpenUri, which skips a file already shown,
 * unpacks .svp archives and opens the supported models inside, then resets the view and bars
 * through restoreView. Back saves state and asks for confirmation; configuration and lifecycle
 * events are forwarded to the SView and the bars.
 */
package ht.sview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import ht.svbase.natives.ViewNatives;
import ht.svbase.util.FileHelper;
import ht.svbase.util.Log;
import ht.svbase.util.SDCardHelper;
import ht.svbase.util.ZipUtil;
import ht.svbase.views.SView;
import ht.svbase.views.SViewParameters;
import ht.sview.macros.MacrosRecorder;
import ht.sview.training.TraningManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Locale;

/**
 * SView Viewer的 Activity
 */
@SuppressLint({"NewApi", "Wakelock"})
public abstract class SViewActivity extends Activity {
	private static final String TAG = "SViewActivity";
	// Shared spinner dialog created by initLoadingDialog during onCreate; being static, it holds
	// the dialog of the most recently created activity.
	public static ProgressDialog hssLoading;
	SharedPreferences pref;
	public static SharedPreferences preferences;
	private static TextView toastbytext = null;
	// Message overlay looked up in onCreate, hidden at start, and handed to
	// ht.svbase.util.UIHelper together with the text view.
	public static RelativeLayout toastcontent = null;
	// Button that opens the quick bar's assembly dialog; its click handler is set in onCreate.
	public static RelativeLayout showAssemblyButton = null;
	// Last URI accepted by onOpenUri; while a model is loaded, a URI with the same path (ignoring
	// case) is not reopened.
	private Uri curUri;

	int orientation;

	// Values passed to setInternationalLanguage: 1 selects English, 0 the other language.
	private int LANGUAGE_EN = 1;
	private int LANGUAGE_CH = 0;
	Handler handler;
	// URI taken from the launching intent in onCreate; the delayed handler message opens this
	// field.
	Uri uri = null;

	/**
	* 增加历史路径
	*/
	public void AddHistoryPath(String path)
	{
		getSView().getConfigure().addHistoryPath(path);
	}
    /**
     * 获取当前Activity的SView对象
     * <p>函数原型：getSView()
     */
	public SView getSView() {
		return sView;
	}

    /**
     * 获取当前的标题工具栏
     * <p>函数原型：getTitleBar()
     */
	public SViewTitleBar getTitleBar() {
		return titleBar;
	}

	public SViewCommandBar getCommandBar() {
		return commandBar;
	}

	public LayoutInflater getInflater() {
		return inflater;
	}

	public View getImgfull() {
		return imgfull;
	}

	public SViewQuickBar getQuickBar() {
		return quickBar;
	}

	// Bound from the layout in onCreate and null before that, so the getters, sizeChanged and
	// restoreView must not run earlier.
	private SView sView = null;

	/**
	 * 初始化相关本地（NDK）操作
	 */
	public void initializeNative() {
		// Resolves this package's APK path so the native side can read resources from it as
		// resPath; a missing package becomes an unchecked exception that aborts startup.
		PackageManager packageManager = getPackageManager();
		ApplicationInfo applicationInfo;
		try {
			applicationInfo = packageManager.getApplicationInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			throw new RuntimeException("Unable to locate assets, aborting...");
		}
		String apkFilePath = applicationInfo.sourceDir;
		getSView().getConfigure().getParameters().setNativeParameter("resPath", apkFilePath);

		// English is chosen when the country is US or the language is en. For example, en_GB and
		// zh_US both pick English (1), while zh_CN picks 0.
		String internationalLanguage = Locale.getDefault().getCountry();
		 if(internationalLanguage.toLowerCase().equals("us") || Locale.getDefault().getLanguage().equals("en"))
		 {
				getSView().getConfigure().getParameters().setInternationalLanguage(LANGUAGE_EN);
		}
		 else
		 {
			 getSView().getConfigure().getParameters().setInternationalLanguage(LANGUAGE_CH);
		 }
	}
	// Used when the intent names another package: the resource path comes from that package's APK,
	// and the language parameter is left unchanged.
	public void initializeNative(String packagename) {
		PackageManager packageManager = getPackageManager();
		ApplicationInfo applicationInfo;
		try {
			applicationInfo = packageManager.getApplicationInfo(packagename, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			throw new RuntimeException("Unable to locate assets, aborting...");
		}
		String apkFilePath = applicationInfo.sourceDir;
		getSView().getConfigure().getParameters().setNativeParameter("resPath", apkFilePath);
	}

	protected abstract void setTitle(String title);

	private LayoutInflater inflater = null;

	protected SViewTitleBar titleBar = null;
	protected SViewQuickBar quickBar = null;
	protected SViewCommandBar commandBar = null;
	public String appVersion = null;
	private View imgfull = null;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Refreshes the view and has each bar react to the new size, which by default empties its
		// content.
		sizeChanged();

		Log.Info("onConfigurationChanged");

		super.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// State is saved before the prompt appears, so it is kept even if the user cancels the
			// exit.
			getSView().getModelViewManger().saveToFile();
			getSView().getConfigure().save();
			Exit(this);
			// The exit dialog decides; back is not passed on to finish the activity.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	* 程序退出内部调用函数
	*/
	public void Exit(final Context cont) {
		// Only the positive button finishes the activity, asks the application to exit and closes
		// the training manager for this view; the negative button just dismisses the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(cont);
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setTitle(R.string.isexit);
		builder.setPositiveButton(R.string.sure,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
						SApplication.getCurrent().AppExit(cont);
						TraningManager traningManager=TraningManager.getTraningManager(sView);
						traningManager.close();
					}
				});
		builder.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.show();
	}

	private void sizeChanged() {
		// Dereferences the view and all three bars, so it needs onCreate to have run.
		sView.refresh();
		titleBar.onSizeChanged();
		quickBar.onSizeChanged();
		commandBar.onSizeChanged();
	}

	public void openUri(Uri uri) {
		// The open is recorded with MacrosRecorder only when onOpenUri reports that a new URI was
		// accepted.
		if(onOpenUri(uri))
			MacrosRecorder.OpenFile(sView,uri);

	}

	public boolean onOpenUri(Uri uri) {
		// Returns true only when a new URI is accepted. A null URI only sets the title to SView,
		// and a repeat of the current path while a model is loaded returns false without touching
		// the title.
		boolean openState=false;
		if (uri == null) {
			uri = Uri.parse("nothing");
			title = "SView";
		} else {
			if (sView.getModel() != null && curUri != null&& curUri.getPath().equalsIgnoreCase(uri.getPath())) {
				// 同一文件已打开
				return openState;
			}
			else
			{
				curUri = uri;
				String path = curUri.getPath();
				// For the path /a/b/part.svl, the title becomes part.svl and /a/b is added to the
				// history.
				title = path.substring(path.lastIndexOf("/") + 1);

				AddHistoryPath(path.substring(0, path.lastIndexOf("/")));
				File file=new File(path);
				String fileName=file.getName();
				if(fileName.endsWith(".svp"))
				{
					// A .svp file is unpacked with ZipUtil into a new folder. Each extracted .obj,
					// .3ds, .svl or .stl file (any letter case) is opened in turn, and every other
					// file shows an error toast.
					String pathString=createSvpPath(fileName);

					try {
						// An unpack failure is only logged; the folder listing below then decides
						// what is opened.
						ZipUtil.upZipFile(file, pathString);
					} catch (Exception e) {

						e.printStackTrace();
					}

					List<File> files= FileHelper.getFiles(pathString);
					String resFileName;
					if(files.size()!=0)
					{
						for(File resFile:files)
						{
						  resFileName=resFile.getPath();
						  if(resFileName.toLowerCase().endsWith(".obj")||resFileName.toLowerCase().endsWith(".3ds")||resFileName.toLowerCase().endsWith(".svl")||resFileName.toLowerCase().endsWith(".stl"))
						  {
							    String newString=resFile.getPath();
								Uri newpath=Uri.parse(newString);
								Log.e("","读取文件"+newpath);
								sView.open(newpath);
						   }
						  else
						  {
							  Toast.makeText(this,R.string.resdmodelerror,Toast.LENGTH_SHORT).show();
						  }

						}
					}
					else
					{
						Log.e("","读取文件为空");
					}

				}
				else {
					sView.open(uri);
				}
				// The URI counts as opened once accepted, whatever the archive held; restoreView
				// then resets the view and empties the bars.
				openState=true;
				restoreView();

			}

		}
		setTitle(title);
		return openState;
	}
	private String createSvpPath(String name)
	{
		// Uses a folder named after the archive under the SD card's sample models directory. If it
		// exists, suffixes _0 to _99 are tried and the first free one is created: with model.svp
		// and model.svp_0 present, model.svp_1 is returned. If all 100 are taken, the existing
		// base path is returned.
		String pathString= SDCardHelper.getSDRootDir()+"/hoteamsoft/Sview/sample/My Models/"+ name;
		File folder=new File(pathString);
		if(folder.exists()==true)
		{
			for(int i=0;i<100;i++)
			{
				String newPathString=pathString+"_"+i;
				File newfolder=new File(newPathString);
				if(newfolder.exists()==false)
				{
					newfolder.mkdirs();
					pathString=newPathString;
					break;
				}
			}

		}
		else
		{
			folder.mkdirs();
		}
		return pathString;
	}

	public void restoreView() {
		// Resets the SView's view, then empties the contents of all three bars.
		sView.restoreView();
		titleBar.clear();
		quickBar.clear();
		commandBar.clear();
	}

	private String title = null;

	public void showMessage(String string) {
		Toast.makeText(this, string, Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Background pickers report back here. Codes 1000/1000 with bgPosition 1 apply the image
		// at picpath; codes 999/999 with bgPosition 0 set background colors 0 and 1 and switch off
		// the image.
		if (requestCode == 1000 && resultCode == 1000) {
			int bgPosition = data.getIntExtra("bgPosition", 1);
			if (bgPosition == 1) {
				String path = data.getStringExtra("picpath");
				getSView().setBackgroundImage(path, 0);

				getSView().setBackgroundUseImage(true);
			}
		} else if (requestCode == 999 && resultCode == 999) {
			int bgPosition = data.getIntExtra("bgPosition", 0);
			if (bgPosition == 0) {
				int r1 = data.getIntExtra("r1", 0);
				int r2 = data.getIntExtra("r2", 0);
				int g1 = data.getIntExtra("g1", 0);
				int g2 = data.getIntExtra("g2", 0);
				int b1 = data.getIntExtra("b1", 0);
				int b2 = data.getIntExtra("b2", 0);
				// Channels arrive as 0–255 integers and are scaled to 0–1 floats; for example, 128
				// becomes about 0.502.
				float fr1 = r1 / 255f;
				float fr2 = r2 / 255f;
				float fg1 = g1 / 255f;
				float fg2 = g2 / 255f;
				float fb1 = b1 / 255f;
				float fb2 = b2 / 255f;
				getSView().setBackgroundUseImage(false);
				getSView().setBackgroundColor(0, fr1, fg1, fb1, 1);
				getSView().setBackgroundColor(1, fr2, fg2, fb2, 1);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature must be requested before content is set, so this call comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// Registers this activity with the application, which is where SViewBar.getSViewActivity
		// looks it up.
		SApplication.getCurrent().setSViewActivity(this);
		if (SViewParameters.getOpenGLESVersion() > 1) {
			// A configured OpenGL ES version above 1 is kept only when UIHelper.detectOpenGLES20
			// returns true; otherwise it drops to 1.
			SViewParameters.setOpenGLESVersion(UIHelper.detectOpenGLES20(SViewActivity.this) ? SViewParameters.getOpenGLESVersion() : 1);
		}

		View viewToLoad = LayoutInflater.from(this).inflate(R.layout.sview_activity_mainview, null);
		setContentView(viewToLoad);

		inflater = getLayoutInflater();
		titleBar = new SViewTitleBar(this);
		commandBar = new SViewCommandBar(this);
		quickBar = new SViewQuickBar(this);

		sView = (SView) findViewById(R.id.sview_view_view);
		imgfull = findViewById(R.id.main_view_nofull);
		toastcontent =(RelativeLayout) findViewById(R.id.toastcontent);
		toastcontent.setVisibility(View.GONE);
		toastbytext = (TextView) findViewById(R.id.toastbytext);
		ht.svbase.util.UIHelper.setTextContentLayout(toastcontent);
		ht.svbase.util.UIHelper.setToastByTextView(toastbytext);
		ht.svbase.util.UIHelper.setSviewActivity(this);
		ht.svbase.util.UIHelper.setDefaultContext(this);

		showAssemblyButton=(RelativeLayout)findViewById(R.id.show_assembly_button);
		showAssemblyButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String text;
				if(getSView().getModel()!=null) {
                    // With a model loaded this opens the assembly dialog; otherwise it shows the
                    // open-a-model-first message.
                    quickBar.showDialog(quickBar.getAssemblyDialog());
                }else {
					 text = getResources().getString(R.string.openmodelfirst);
					ht.svbase.util.UIHelper.showMessage("" + text);
				}
			}
		});


		
		//加载配置文件
		  pref = PreferenceManager.getDefaultSharedPreferences(this);
	
		  //加载保存的背景设置
		  if ("pic".equals(pref.getString("bgtype", "pic"))) {
			// The background type defaults to pic, and the saved image is applied only if its file
			// still exists.
			String picpath= pref.getString("bg_pic", "");
			File file=new  File(picpath);
			if(file.exists()){
				sView.setBackgroundImage(picpath, 0);
				sView.setBackgroundUseImage(true);
			}
			
		}else if ("color".equals(pref.getString("bgtype", "pic"))) {
			// -9999 marks a missing key, so colors are applied only when all six channels are
			// stored.
			int r1=pref.getInt("color_red1", -9999);
			int r2=pref.getInt("color_red2", -9999);
			int g1=pref.getInt("color_green1", -9999);
			int g2=pref.getInt("color_green2", -9999);
			int b1=pref.getInt("color_blue1", -9999);
			int b2=pref.getInt("color_blue2", -9999);
			if(r1!=-9999&&r2!=-9999&&g1!=-9999&&g2!=-9999&&b1!=-9999&&b2!=-9999){
				float fr1 = r1 / 255f;
				float fr2 = r2 / 255f;
				float fg1 = g1 / 255f;
				float fg2 = g2 / 255f;
				float fb1 = b1 / 255f;
				float fb2 = b2 / 255f;
				sView.setBackgroundColor(0, fr1, fg1, fb1, 1);
				sView.setBackgroundColor(1, fr2, fg2, fb2, 1);
			}
			
		}
	
		sView.showTitle(false);
		sView.setWalkThrough(true);
		Intent intent = getIntent();
		String action = intent.getAction();
		// Shared files arrive in EXTRA_STREAM, while viewed files arrive as the intent data.
		if (Intent.ACTION_SEND.equals(action)) {
			uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
		} else {
			uri = intent.getData();
		}
		// 增加包名参数
		if (intent.hasExtra("packagename")) {
			// When the intent names a package, the resource path and the font path come from that
			// package and the intent's path extra instead of this app's APK and assets.
			initializeNative(intent.getStringExtra("packagename"));
			setFontPath(intent.getStringExtra("path"));
		} else {
			initializeNative();
			setFontPath();
		}

		
		// Message 1000 opens the uri field, and it is sent only when the intent carried a URI, one
		// second after onCreate.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case 1000:
						openUri(uri);
					default:
						break;
				}

			}
		};
		if( uri!=null){
			handler.sendEmptyMessageDelayed(1000, 1000);
		}
		initFactory();
		PowerManager pm =(PowerManager)getSystemService(Context.POWER_SERVICE);
		pm.newWakeLock(
				PowerManager.SCREEN_BRIGHT_WAKE_LOCK |PowerManager.ACQUIRE_CAUSES_WAKEUP,"My Tag");


	}

	/**
     *	初始化相关对象
     */
	private void initFactory(){
		initLoadingDialog();
	}
	
	/////////////////////////////////////////////////////////////////////
	// 	初始化	Loading 界面

	public void initLoadingDialog() {
		hssLoading = new ProgressDialog(this);
		// Back can cancel the spinner, but touching outside it cannot.
		hssLoading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		hssLoading.setCancelable(true);
		hssLoading.setCanceledOnTouchOutside(false);
		hssLoading.setMessage(getResources().getString(R.string.wait));
	}

	void setFontPath() {
		try {
			// Copies the first file in the Fonts asset folder to a Fonts folder on the SD card, or
			// under the system root directory when no card exists. The copy is skipped if the
			// target already exists, and the path is then passed to the native layer. An
			// IOException is only logged and leaves the native font path unset.
			String fontFiles[] = SApplication.getCurrent().getAssets().list("Fonts");
			if (fontFiles!= null&& fontFiles.length > 0) {
				File fontFolder=null;
				if(SDCardHelper.ExistSDCard())
				{
					fontFolder = new File(SDCardHelper.getSDRootDir()+"/hoteamsoft/SView/Fonts");
				}
				else
				{
					fontFolder = new File(Environment.getRootDirectory().getPath()+ "/hoteamsoft/SView/Fonts");
				}
				String targetFontPath = fontFolder.getPath() + fontFiles[0];

				File targetFontFile = new File(targetFontPath);
				if (!targetFontFile.exists()) {
					InputStream inStream = SApplication.getCurrent().getAssets().open("Fonts/" + fontFiles[0]);
					targetFontFile.getParentFile().mkdirs();
					targetFontFile.createNewFile();
					OutputStream myOutput = new FileOutputStream(targetFontFile);
					byte[] buffer = new byte[1024];
					int length;
					// Copies in 1 KB chunks until read reports the end of the stream.
					while ((length = inStream.read(buffer)) > 0) {
						myOutput.write(buffer, 0, length);
					}
					myOutput.flush();
					myOutput.close();
					inStream.close();
				}
				ViewNatives.SetFontPath(targetFontPath);
				Log.i("java", String.format("MainActivity setFontPath:%s",
						targetFontPath));
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置自定义ID TitleBar
	 * @param layoutID 布局ID
	 */
	protected void setAutoTitleBar(int layoutID)
	{
		// Inflates the given layout and appends it to the title bar container, so each call adds
		// another view.
		RelativeLayout rlcontent = (RelativeLayout) findViewById(R.id.sview_activity_titlebar);
		View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(layoutID, null);
		rlcontent.addView(view);
	}
	
	/**
	 * 隐藏QuickBar功能 
	 */
	protected void HideQuickBar()
	{ 
		((RelativeLayout) findViewById(R.id.sview_activity_quickbar)).setVisibility(View.INVISIBLE);
	}
	
	/**
	 * 隐藏TitleBar功能
	 */
	protected void HidetitleBar()
	{
		((RelativeLayout) findViewById(R.id.id_title)).setVisibility(View.INVISIBLE);
	}
	
	/**
	 * 显示QuickBar功能 
	 */
	protected void ShowQuickBar()
	{ 
		((RelativeLayout) findViewById(R.id.sview_activity_quickbar)).setVisibility(View.VISIBLE);
	}

	void setFontPath(String targetFontPath) {
		try {
			// Creates an empty file when none exists at the given path, then hands the path to the
			// native layer; an IOException is only logged.
			File targetFontFile = new File(targetFontPath);
			if (!targetFontFile.exists()) {
				targetFontFile.createNewFile();				
				new FileOutputStream(targetFontFile).close();
			}
			ViewNatives.SetFontPath(targetFontPath);
			Log.i("java", String.format("MainActivity setFontPath:%s",
					targetFontPath));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取TitleBar的高度
	 * @return
	 */
	public int getTitleBarHeight() {
		// Adds the status bar height, taken as the top of the window's visible frame, to the title
		// bar's current height, which is 0 before layout.
		Rect frame = new Rect();
		sView.getDrawingRect(frame);
		sView.getWindowVisibleDisplayFrame(frame);
		int statusBarHeight = frame.top;
		return getTitleBar().getViewGroup().getHeight()+statusBarHeight;
	}

	@Override
	protected void onDestroy() {
		// The view is closed before the superclass teardown and destroyed after it.
		sView.close();
		super.onDestroy();
		sView.onDestroy();
		Log.Info("onDestroy");
	}

	@Override
	protected void onPause() {
		super.onPause();
		sView.onPause();
		Log.Info("onPause");
	}

	@Override
	protected void onResume() {
		sView.onResume();
		// Registering again on resume keeps the application pointing at the activity now in front.
		SApplication.getCurrent().setSViewActivity(this);
		Log.Info("onResume");
		super.onResume();
		
	}

	
}
