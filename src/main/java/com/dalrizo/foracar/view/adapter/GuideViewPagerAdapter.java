/*
 * Shows a fixed list of guide pages in a ViewPager, adding each page when the pager asks for it
 * and removing it when the pager discards it. Only the last page reacts to a tap. The tap records
 * that the guide has been seen for the current app version, then opens the main screen and closes
 * the guide activity.
 */
package com.dalrizo.foracar.view.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.dalrizo.foracar.R;
import com.dalrizo.foracar.appcommon.utils.SharedPreferencesHelper;
import com.dalrizo.foracar.httpmodule.config.AppInfo;
import com.dalrizo.foracar.view.activity.CarMainActivity;

import java.util.List;

/**
 * 引导页ViewPager适配器
 */

public class GuideViewPagerAdapter extends PagerAdapter {

	/**
	 * 引导页面集合
	 */
	private List<View> pages;

	/**
	 * 当前activity
	 */
	private Activity activity;

	public GuideViewPagerAdapter(Activity activity, List<View> pages) {
		this.activity = activity;
		this.pages = pages;
	}


	@Override
	public int getCount() {
		// A null or empty page list yields zero pages, so the pager shows nothing instead of
		// failing.
		if (pages != null && pages.size() > 0)
			return pages.size();
		return 0;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// This works because instantiateItem returns the page view itself as the key object.
		return view == object;
	}

	@Override
	public void destroyItem(View view, int position, Object object) {
		((ViewPager) view).removeView(pages.get(position));
	}


	/**
	 * 初始化页面，最后一页点击后进入主页
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {

		((ViewPager) container).addView(pages.get(position), 0);

		// With three pages, only position 2 gets the click listener; earlier pages ignore taps.
		if (position == pages.size() - 1) {
			pages.get(position).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// The flag is saved first so it is stored before this activity finishes.
					markGuideSeen();

					startMainActivity();

				}
			});
		}
		return pages.get(position);
	}

	/**
	 * 启动主页
	 */
	private void startMainActivity() {
		Intent intent = new Intent(activity, CarMainActivity.class);
		activity.startActivity(intent);
		activity.finish();
		// This must follow startActivity and finish to replace the default transition with the
		// app's in/out animations.
		activity.overridePendingTransition(R.anim.in, R.anim.out);
	}

	/**
	 * 保存引导页状态为已经展示过
	 */
	private void markGuideSeen(){
		// The key is the current version name and the stored value is false, so the flag is
		// tracked per app version.
		SharedPreferencesHelper.getInstance().saveData(AppInfo.versionName,false);
	}

}
