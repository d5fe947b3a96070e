/*
 * Startup screen that shows a welcome image and, after two seconds, routes the user. The very
 * first launch goes to the guide. Later launches go to the login screen or sign in automatically
 * with stored credentials. onCreate records first-launch and default flags in the "userinfo"
 * preferences and posts a delayed message, which the Handler turns into goGuide or judgelogin.
 * Automatic login stores the returned profile and either makes a second request that opens the web
 * home screen, or opens the project screen.
 */
package com.ht.ebuild;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;
import android.widget.ImageView;

import com.aec188.minicad.util.CADUtil;
import com.android.pc.ioc.app.Ioc;
import com.android.pc.ioc.image.DisplayerLister;
import com.android.pc.ioc.image.ImageDownloader;
import com.loopj.android.http.RequestParams;

import ht.sv3d.community.Base64;
import ht.sv3d.community.DefaultSetting;
import ht.sv3d.community.SharedPreferencesObject;
import ht.sv3d.community.SharedPreferencesUtil;
import ht.sv3d.community.avtivity.WebHomeActivity;
import ht.sv3d.community.expand.LoginActivity;
import ht.sv3d.community.expand.ProjectActivity;
import ht.sv3d.community.guide.GuideActivity;
import ht.sv3d.community.https.Https;
import ht.sv3d.community.items.AnaJson;
import ht.sv3d.community.items.JsonMsg;
import ht.sv3d.community.items.SerializableJson;
import ht.sv3d.community.util.AnalysisJson;
import ht.svbase.util.SDCardHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class WelcomActivity extends Activity {
	Handler handler;
	Intent mIntent;
	/**
	 * Filled from preferences in judgelogin and written back by the login success callback.
	 */
	String username, userpwd;
	String urlString = "http://www.service.example/mobile/getBimInitJson.jsp";
	String infoType = "OpenTimes";
	/**
	 * Becomes "sucess" in judgeImage when an earlier welcome image download was recorded as
	 * successful.
	 */
	String gstate = "faild";

	ImageView imageView;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcom);
		SApplication.getCurrent();
		SApplication.addActivity(this);
		// 解压assert下所有文件到指定路径
		CADUtil.initAssets(getApplicationContext());
		imageView = (ImageView) findViewById(R.id.imageview);
		initapplication();
		judgeImage();
		// Created on the main thread, so the delayed messages run there and can start activities;
		// 1000 means "check login", 2000 means "show guide".
		handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1000:
					judgelogin();
					break;
				case 2000:
					goGuide();
				default:
					break;
				}
			};
		};
		// An empty "userloginnum" marks the first launch: the guide is scheduled and the flag is
		// set to "1", so later launches take the login path after the same two-second delay. Only
		// those later launches copy the font.
		if (SharedPreferencesUtil
				.readspf("userinfo", "userloginnum", getApplicationContext())
				.getValue().equals("")) {
			handler.sendEmptyMessageDelayed(2000, 2000);
			SharedPreferencesUtil.writespf("userinfo", "userloginnum", "1",
					getApplicationContext());
		} else {
			handler.sendEmptyMessageDelayed(1000, 2000);
			setFontPath();
		}

	}

	/**
	 * 设置FontPath
	 */
	void setFontPath() {
		// Copies the first file listed in the "Fonts" assets folder to storage in 1 KB chunks. The
		// target is under the SD card root when one exists, otherwise under the system root
		// directory. The copy happens only when the target file is missing, and IO errors are only
		// printed.
		try {
			String[] fileNames = getAssets().list("Fonts");
			if (fileNames != null && fileNames.length > 0) {
				File mDesBase;
				if (SDCardHelper.ExistSDCard()) {
					mDesBase = new File(SDCardHelper.getSDRootDir()
							+ "/hoteamsoft/SView/" + "Fonts");
				} else {
					mDesBase = new File(Environment.getRootDirectory()
							.getPath() + "/hoteamsoft/SView/Fonts");
				}
				String newPath = mDesBase.getPath() + fileNames[0];
				File file = new File(newPath);
				if (!file.exists()) {
					InputStream myInput;
					myInput = getAssets().open("Fonts/" + fileNames[0]);
					file.getParentFile().mkdirs();
					file.createNewFile();
					OutputStream myOutput = new FileOutputStream(file);
					byte[] buffer = new byte[1024];
					int length;
					while ((length = myInput.read(buffer)) > 0) {
						myOutput.write(buffer, 0, length);
					}
					// Close the streams
					myOutput.flush();
					myOutput.close();
					myInput.close();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化数据
	 */
	private void initapplication() {
		// 初始化创建数据
		SharedPreferencesObject object = SharedPreferencesUtil.readspf(
				"userinfo", "userinwifi", getApplicationContext());
		// A missing "userinwifi" setting defaults to "1"; an existing value is never overwritten.
		if (object.getValue().equals("") || object.getValue() == null) {
			SharedPreferencesUtil.writespf("userinfo", "userinwifi", "1",
					getApplicationContext());
		}

	}

	/**
	 * 判断用户是否登录
	 */

	private void judgelogin() {
		// An empty or "0" autologin value sends the user to LoginActivity with the extra "bundle"
		// set to 1000. A value of "1" tries an automatic login, but only when both a stored name
		// and a stored password are non-empty.
		String logined = SharedPreferencesUtil.readspf("userinfo", "autologin",
				getApplicationContext()).getValue();
		Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
		intent.putExtra("bundle", 1000);
		if (logined.equals("")) {
			startActivity(intent);
			finish();
		}
		switch (logined) {

		case "0":// 登录状态为0
			startActivity(intent);
			finish();
			break;
		case "1":// 登录状态为1
			username = SharedPreferencesUtil.readspf("userinfo",
					"userinfologinname", getApplicationContext()).getValue();
			userpwd = SharedPreferencesUtil.readspf("userinfo", "userinfopwd",
					getApplicationContext()).getValue();
			if (username.equals("") || userpwd.equals("")) {
				startActivity(intent);
				finish();
			} else {
				login();
			}

			break;
		default:
			break;
		}

	}

	private void goGuide() {
		Intent intent = new Intent(getApplicationContext(), GuideActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * Sends mode, user id, registration source and the Base64-encoded password. The callback is
	 * registered through Https.setParams first, and then Https.Login issues the request;
	 * initNetWork follows the same order.
	 */
	private void login() {
		RequestParams params = new RequestParams();
		params.add("mode", "0");
		params.add("userid", username);
		params.add("regfrom", "1");
		params.add("paw", Base64.encode(userpwd.getBytes()));
		Https.setParams(this, 1, params, new Https.__callBack() {

			@Override
			public void _init(JSONObject json) {
				try {
					String flag = json.getString("logflag");
					// On success it saves the login state, credentials, id, name and photo URL,
					// and pushes the id into DefaultSetting. The photo is loaded into a throwaway
					// ImageView that is never shown.
					if (flag.equals("true")) {
						SharedPreferencesUtil
								.writespf("userinfo", "loginstate", "sucess",
										WelcomActivity.this);
						SharedPreferencesUtil.writespf("userinfo",
								"userinfologinname", username.toString(),
								WelcomActivity.this);
						SharedPreferencesUtil.writespf("userinfo",
								"userinfopwd", userpwd.toString(),
								WelcomActivity.this);
						SharedPreferencesUtil.writespf("userinfo",
								"userinfoid", json.getString("id"),
								WelcomActivity.this);
						DefaultSetting.setUserinfo_userid(json.getString("id"));
						SharedPreferencesUtil.writespf("userinfo",
								"userinfoname", json.getString("name"),
								WelcomActivity.this);

						SharedPreferencesUtil.writespf("userinfo",
								"userimageurl", json.getString("userPhoto"),
								WelcomActivity.this);
						ImageDownloader mImageFetcher = new ImageDownloader(
								WelcomActivity.this);
						String urlImage = json.getString("userPhoto");
						mImageFetcher.loadImage(urlImage, new ImageView(
								WelcomActivity.this));

						// The "init" value is used as the URL of the second request; without it
						// the project screen opens directly.
						if (json.has("init")) {
							String infoString = json.getString("init");
							initNetWork(infoString);// 进行第二次http请求
						} else {
							startActivity(new Intent(WelcomActivity.this, ProjectActivity.class));
							finish();
						}
						Ioc.getIoc().getLogger().d(json);
					} else {
						// Any logflag other than "true" counts as a rejected login and sends the
						// user to the login screen.
						Intent intent = new Intent(WelcomActivity.this,
								LoginActivity.class);
						startActivity(intent);
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void _fail() {
				// When the request fails, the project screen still opens, using the user id stored
				// by the last successful login.
				String userid = SharedPreferencesUtil.readspf("userinfo",
						"userinfoid", WelcomActivity.this).getValue();
				DefaultSetting.setUserinfo_userid(userid);
				Intent intent = new Intent(WelcomActivity.this,
						ProjectActivity.class);
				startActivity(intent);
				finish();
			}

		});
		Https.Login("http://www.login-host.example/mobile/userLogin.jsp");

	}

	/**
	 * 判断本地是否已成功下载过欢迎图片，没有则显示默认图片，然后加载图片
	 */
	private void judgeImage() {
		SharedPreferencesObject object = SharedPreferencesUtil.readspf(
				infoType, infoType, this);
		// Any stored value other than empty or "faild" counts as an earlier successful download,
		// so the default drawable is set only otherwise; the download is attempted either way.
		if (!object.getValue().equals("") && !object.getValue().equals("faild")) {

			gstate = "sucess";
		} else {
			imageView.setBackgroundResource(R.drawable.welcome);
		}
		loadimage();
	}

	private void initNetWork(String pUrl) {
		RequestParams params = new RequestParams();
		// Sends an empty parameter set. The reply is parsed into an AnaJson, wrapped in a
		// SerializableJson, and passed to WebHomeActivity in a Bundle under the "bundle" extra
		// with key "json". On failure the project screen opens instead.
		Https.setParams(this, R.string.func_getjson, params, new Https.__callBack() {

			@Override
			public void _init(JSONObject json) {

				Intent intent = new Intent(WelcomActivity.this,
						WebHomeActivity.class);
				AnalysisJson analysisJson = new AnalysisJson();
				AnaJson anaJson = analysisJson.getAnaJson(json);
				SerializableJson json2 = new SerializableJson();
				json2.setAnaJson(anaJson);

				Bundle bundle = new Bundle();
				bundle.putSerializable("json", json2);
				intent.putExtra("bundle", bundle);
				startActivity(intent);
				finish();
			}

			@Override
			public void _fail() {
				startActivity(new Intent(WelcomActivity.this, ProjectActivity.class));
				finish();
			}
		});
		Https.getFromServer(pUrl);
	}

	private void initconfig(JsonMsg jsonMsg) {
		DefaultSetting.setUrl_about(jsonMsg.getUrl_about());
		DefaultSetting.setUrl_feedback(jsonMsg.getUrl_feedback());
		DefaultSetting.setUrl_forgetpwd(jsonMsg.getUrl_forgetpwd());
		DefaultSetting.setUrl_regist(jsonMsg.getUrl_regist());
		// The app-icon URL from the message is stored as the user-icon URL.
		DefaultSetting.setUrl_usericon(jsonMsg.getUrl_appicon());
	}

	private void loadimage() {
		// 加载图片的url
		String imageurl = "http://cdn.example/file/welcome.jpg";
		WindowManager manager = (WindowManager) getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);
		int mWidth = manager.getDefaultDisplay().getWidth();
		// The downloader is given the screen width in pixels.
		ImageDownloader mImageFetcher = new ImageDownloader(this, mWidth);

		mImageFetcher.loadImage(imageurl, imageView, new DisplayerLister() {

			@Override
			public void startLoader(ImageView view) {
				System.out.println("开始下载:" + view);

				super.startLoader(view);
			}

			@SuppressLint("NewApi")
			@Override
			public void finishLoader(Bitmap bitmap, ImageView view) {
				System.out.println("下载完成:" + view);
				// The downloaded bitmap becomes the view background and success is recorded, so
				// the next launch skips the default drawable.
				Drawable drawable = new BitmapDrawable(bitmap);
				SharedPreferencesUtil.writespf(infoType, infoType, "sucess",
						WelcomActivity.this);
				// Clears the image content so only the new background shows.
				view.setImageBitmap(null);
				view.setBackground(drawable);
			}

			@Override
			public void progressLoader(int percent, ImageView view) {

			}

			@Override
			public void failLoader(ImageView view) {
				System.out.println("下载失败:" + view);
				// Recording "faild" makes judgeImage show the default drawable on the next launch.
				SharedPreferencesUtil.writespf(infoType, infoType, "faild",
						WelcomActivity.this);

			}
		});

	}

}
