package ht.sv3d.community.guide;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import ht.sview.GuideViewPagerAdapter;
import ht.sview.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The guide of the first run: four pages to swipe through; the last one's button goes on to the
 * login.
 */
public class GuideActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guidepage);
		List<View> pages = new ArrayList<View>();
		for (int page : new int[] {R.layout.guide_one, R.layout.guide_two, R.layout.guide_three, R.layout.guide_four}) {
			pages.add(getLayoutInflater().inflate(page, null));
		}
		((ViewPager) findViewById(R.id.viewpager)).setAdapter(new GuideViewPagerAdapter(pages, this));
	}
}
