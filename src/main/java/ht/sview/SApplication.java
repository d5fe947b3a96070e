/*
 * Holds process-wide state for the viewer. onCreate configures the shared image loader, registers
 * this instance for getCurrent(), then prepares the sample folder and stores the version code and
 * launch count in shared preferences. The command and file managers are created on first request.
 * delayOpen posts a message to myHandler, which opens the named file through the activity set with
 * setSViewActivity. setStartActivityName records whether the same activity name was started twice
 * in a row.
 */
package ht.sview;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import ht.svbase.command.SCommandManager;
import ht.svbase.util.SDCardHelper;
import ht.svbase.views.Configure;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class SApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		// Loading runs at thread priority 3 (normal 5 minus 2) and serves the newest request
		// first. The disk cache holds at most 1000 files or 52,428,800 bytes (50 MB), and its file
		// names are MD5 hashes of the image URIs.
		imageConfig = new ImageLoaderConfiguration.Builder(this)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.discCacheFileCount(1000).discCacheSize(50 * 1024 * 1024)
				.build();
		// Images are cached in memory and on disk, decoded as RGB_565 (two bytes per pixel) and
		// rotated by their EXIF data, with the launcher icon shown while they load.
		imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnLoading(R.drawable.ic_launcher).build();
		// init must run before any display call or clearImageLoaderCache, because the singleton
		// has no configuration until then.
		imageLoader.init(imageConfig);
		// This must be assigned before initialize(), because initialize and
		// SFileManager.CreateLocateFolder reach the application through getCurrent(). Otherwise
		// getCurrent would build a second instance that the system never attached.
		sApplication = this;
		initialize();
	}

	public static void clearImageLoaderCache() {
		imageLoader.clearMemoryCache();
		imageLoader.clearDiscCache();
	}

	public final static String Name = "SView";
	public static String apkPath = "";

	public static String FootFolder = "SView";
	public static String MyFileFolder = SDCardHelper.getSDRootDir()
			+ "/examplesoft/ebuild/";
	public static boolean isChatting = false;

	public static int SCREEN_WIDTH = 0;
	public static int SCREEN_HEIGHT = 0;

	public static ImageLoader imageLoader = ImageLoader.getInstance();
	public static ImageLoaderConfiguration imageConfig;
	public static DisplayImageOptions imageOptions;

	private static SApplication sApplication;
	private SCommandManager cmdManager;
	private SFileManager fileManager;

	/**
	 * Returns the instance registered in onCreate. Before that, it constructs a plain object the
	 * system has not attached.
	 */
	public static SApplication getCurrent() {
		if (sApplication == null) {
			sApplication = new SApplication();
		}
		return sApplication;
	}

	private String delayOpenFileName = null;

	/**
	 * The task sends the name it was given, 300 ms later, so a second call within that window opens
	 * its own file after the first.
	 */
	public void delayOpen(final String fileName) {
		delayOpenFileName = fileName;

		Timer timer = new Timer();
		TimerTask task = new TimerTask() {
			public void run() {
				Message message = new Message();
				message.what = 0;
				Bundle b = new Bundle();
				b.putString("fileName", fileName);
				message.setData(b);
				myHandler.sendMessage(message);
				delayOpenFileName = null;
			}
		};
		long delay = 300;
		timer.schedule(task, delay);
	}

	/**
	 * The no-argument constructor binds this handler to the looper of the thread that builds the
	 * application, so the timer thread's message is handled on that thread.
	 */
	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				Bundle b = msg.getData();
				String fileName = b.getString("fileName");
				{
					File file = new File(fileName);
					Uri fileURI = Uri.fromFile(file);
					// getSViewActivity returns null until setSViewActivity has been called.
					SApplication.getCurrent().getSViewActivity()
							.openUri(fileURI);
				}
				break;
			default:
				break;
			}
		}
	};

	public void AppExit(Context context) {
	}

	/**
	 * Only the registered viewer activity is finished, and nothing happens if none was set.
	 */
	public void finishAllActivity() {
		if (sviewActivity != null) {
			sviewActivity.finish();
		}
	}

	private SViewActivity sviewActivity;

	/**
	 * The manager is created on first request and reused afterwards, unless setCmdManager replaces
	 * it.
	 */
	public SCommandManager getCmdManager() {
		if (cmdManager == null) {
			cmdManager = new SCommandManager();
		}
		return cmdManager;
	}

	public SFileManager getFileManager() {
		if (fileManager == null) {
			fileManager = new SFileManager();
		}
		return fileManager;
	}

	public SViewActivity getSViewActivity() {
		return sviewActivity;
	}

	/**
	 * Returns "SView" until initialize has run, and the sample folder path after that.
	 */
	public String getRootPath() {
		return FootFolder;
	}

	public void setCmdManager(SCommandManager cmdManager) {
		this.cmdManager = cmdManager;
	}

	public void setSViewActivity(SViewActivity viewActivity) {
		this.sviewActivity = viewActivity;
	}

	public static final String hss_user = "demo_user";
	public static final String hss_pwd = "YOUR_HSS_PASSWORD";
	public static final int CONF_CONFLICT = -50;
	public static final String default_site = "http://ucpsdk.draritec.cn";

	// Copies the sample files on first launch and after every version change.
	private void initialize() {
		File sampleFolder = null;
		if (SDCardHelper.ExistSDCard()) {
			sampleFolder = new File(SDCardHelper.getSDRootDir()
					+ "/examplesoft/SView/sample");
		} else {
			sampleFolder = new File(Environment.getRootDirectory().getPath()
					+ "/examplesoft/SView/sample");
		}
		// The root path becomes the sample folder: on the SD card when one is present, otherwise
		// under the system root directory.
		FootFolder = sampleFolder.getPath();
		Configure config = new Configure(null);
		config.load(SApplication.getCurrent().getSharedPreferences(Name,
				Context.MODE_PRIVATE));
		int launchCount = config.getParameters().getLaunchCount();
		int configVerCode = config.getParameters().getCurVersionCode();
		PackageManager manager = getPackageManager();
		// If the package info cannot be read, info stays null and the version check is skipped, so
		// only the launch count decides whether samples are copied.
		PackageInfo info = null;
		try {
			info = manager.getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (info != null) {
			if (configVerCode != info.versionCode) {
				getFileManager().CreateLocateFolder(sampleFolder);
				// Resetting to 0 makes the increment below produce 1, so a version change always
				// leaves a stored launch count of 1.
				launchCount = 0;
				configVerCode = info.versionCode;
				config.getParameters().setCurVersionCode(configVerCode);
			}
		}

		launchCount++;
		if (launchCount == 1) {
			getFileManager().CreateLocateFolder(sampleFolder);
		}
		config.getParameters().setLaunchCount(launchCount);
		// The new version code and launch count are written back to the shared preferences named
		// by Name.
		config.save();
		Log.i("SApplication:", String.format(
				"versionCode:%d  lanuchCount:%d",
				configVerCode, launchCount));

	}

	private String internationalLanguage = "zh";

	private String mActiveActivityName = "";
	private boolean mIsBackendReturn = false;
	private boolean mIsDataBoxUpdated = false;

	/**
	 * name must not be null, because compareTo is called on it. For example, "A" then "A" sets the
	 * back-end flag and clears the data-box flag. A following "B" clears only the back-end flag.
	 */
	public void setStartActivityName(String name) {
		if (name.compareTo(mActiveActivityName) == 0) {
			mIsBackendReturn = true;
			mIsDataBoxUpdated = false;
		} else {
			mIsBackendReturn = false;
		}
		mActiveActivityName = name;
	}

	public boolean isBackendReturn() {
		return mIsBackendReturn;
	}

	public boolean IsDataBoxUpdated() {
		return mIsDataBoxUpdated;
	}

	public void DataBoxUpdateNow() {
		mIsDataBoxUpdated = true;
	}
}
