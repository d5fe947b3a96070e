/*
 * Supplies a ViewPager with a caller-given list of page views. Each page is added to the pager
 * when instantiated and removed when destroyed, and each page's key object is the view itself.
 * Positions 0 to 3 load a matching drawable into that page's image view through the shared image
 * loader on SApplication, each with its own options. The last position also wires the start
 * button.
 */
package ht.sview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

/**
 * Pager for the first-run guide pages. The button on the last page records the guide as seen and
 * opens the login.
 */
public class GuideViewPagerAdapter extends PagerAdapter {

	/**
	 * Each options set uses the drawable being loaded as both the stub and the failure image,
	 * shows splash_phone for an empty URI, and caches in memory but not on disk.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.guide_12)
			.showImageForEmptyUri(R.drawable.splash_phone)
			.showImageOnFail(R.drawable.guide_12).cacheInMemory(true)
			.cacheOnDisc(false).build();// UILoader加载图片
	DisplayImageOptions options1 = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.guide_22)
			.showImageForEmptyUri(R.drawable.splash_phone)
			.showImageOnFail(R.drawable.guide_22).cacheInMemory(true)
			.cacheOnDisc(false).build();
	DisplayImageOptions options2 = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.guide_32)
			.showImageForEmptyUri(R.drawable.splash_phone)
			.showImageOnFail(R.drawable.guide_32).cacheInMemory(true)
			.cacheOnDisc(false).build();
	DisplayImageOptions options3 = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.guide_42)
			.showImageForEmptyUri(R.drawable.splash_phone)
			.showImageOnFail(R.drawable.guide_42).cacheInMemory(true)
			.cacheOnDisc(false).build();
	
	private List<View> views;
	private Activity activity;
	private static final String SHAREDPREFERENCES_NAME = "first_pref"; // 程序第一次启动的XML

	// 构造
	public GuideViewPagerAdapter(List<View> views, Activity activity) {
		this.views = views;
		this.activity = activity;
	}

	// 销毁arg1位置的界面
	@Override
	public void destroyItem(View arg0, int arg1, Object arg2) {
		((ViewPager) arg0).removeView(views.get(arg1));
	}

	@Override
	public void finishUpdate(View arg0) {
	}

	@Override
	public int getCount() {
		// A null page list gives a pager with no pages.
		if (views != null) {
			return views.size();
		}
		return 0;
	}

	// 初始化arg1位置的界面
	@Override
	public Object instantiateItem(View arg0, int arg1) {
		
		((ViewPager) arg0).addView(views.get(arg1), 0);
		// findViewById runs on the pager, so it searches every attached page, and each image id
		// must be unique among the pages attached at once. Positions past 3 get no image.
		if(arg1==0){
			ImageView igOne = (ImageView) arg0.findViewById(R.id.guide_one);
			SApplication.imageLoader.displayImage("drawable://"+R.drawable.guide_12, igOne, options);
		}else if(arg1==1){
			ImageView igTwo = (ImageView) arg0.findViewById(R.id.guide_two);
			SApplication.imageLoader.displayImage("drawable://"+R.drawable.guide_22, igTwo, options1);
		}else if(arg1==2){
			ImageView igThree = (ImageView) arg0.findViewById(R.id.guide_three);
			SApplication.imageLoader.displayImage("drawable://"+R.drawable.guide_32, igThree, options2);
		}else if(arg1==3){
			ImageView igfour =  (ImageView) arg0.findViewById(R.id.guide_four);
			SApplication.imageLoader.displayImage("drawable://"+R.drawable.guide_42, igfour, options3);
		}
		// Checked separately from the image branches. With four pages, position 3 gets both
		// guide_42 and the button; a one-page guide gets an image and the button.
		if (arg1 == views.size() - 1) {
			Button startButton = (Button) arg0
					.findViewById(R.id.iv_start_sview);
			startButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The preference is written before goHome finishes the activity, so the guide
					// is recorded as seen even though the activity closes.
					setGuided();
					goHome();

				}
			});
		}
		return views.get(arg1);
	}

	private void goHome() {
		// Finishing the activity after starting LoginActivity keeps the guide off the back stack.
		Intent intent = new Intent(activity, ht.sv3d.community.expand.LoginActivity.class);
		activity.startActivity(intent);
		activity.finish();

	}

	/**
	 * Reads isFirstIn with a default of 0 and stores it plus one: the first press stores 1 and a
	 * later press stores 2. commit writes synchronously, and its success result is ignored.
	 */
	private void setGuided() {
		SharedPreferences preferences = activity.getSharedPreferences(
				SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		// 存入数据
		int isFirstIn = preferences.getInt("isFirstIn", 0);
		editor.putInt("isFirstIn", isFirstIn + 1);
		// 提交修改
		editor.commit();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// instantiateItem returns the page view itself as the key, so an identity comparison is
		// enough.
		return arg0 == arg1;
	}

	@Override
	public void restoreState(Parcelable arg0, ClassLoader arg1) {
	}

	@Override
	public Parcelable saveState() {
		// Nothing is saved, and restoreState ignores its input, so pages are rebuilt from the
		// list.
		return null;
	}

	@Override
	public void startUpdate(View arg0) {
	}

}
