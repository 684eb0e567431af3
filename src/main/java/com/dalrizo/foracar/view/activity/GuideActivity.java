/*
 * Shows a swipeable guide of three full-screen images, with a row of dots that both mark the
 * current page and jump to a page when tapped. The enter button appears only on the last page;
 * pressing it saves a flag and opens CarMainActivity in place of this screen.
 */
package com.dalrizo.foracar.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.dalrizo.foracar.R;
import com.dalrizo.foracar.appcommon.utils.SharedPreferencesHelper;
import com.dalrizo.foracar.baseviewmodule.view.activity.BaseActivity;
import com.dalrizo.foracar.httpmodule.config.AppInfo;
import com.dalrizo.foracar.view.adapter.GuideViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * App导航页
 */
public class GuideActivity extends BaseActivity implements OnPageChangeListener, OnClickListener {
	/**
	 * currentPage is the index of the page whose dot is disabled, meaning marked as current;
	 * setCurDot keeps these two in step.
	 */
	private ViewPager viewPager;
	// 底部小点
	private ImageView[] dots;
	// 当前位置
	private int currentPage = 0;

    // 各个引导页图片
	private static final int[] guideImages = new int[] {R.drawable.guide_page1, R.drawable.guide_page2, R.drawable.guide_page3};
	private List<View> pageViews;

	private GuideViewPagerAdapter pagerAdapter;
	
	private Context context;
	private Button enterButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}

	@Override
	public void initData() {
		super.initData();
		
	}

	@Override
	public void initListner() {
		super.initListner();

		// enterButton is assigned in initUI, so this listener depends on initUI having run first.
		enterButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 标记为已引导
				markGuideShown();

				// 跳转到首页
				enterMainActivity();
			}
		});
	}

	@Override
	public void initUI() {
		super.initUI();

		setContentLayout(R.layout.layout_guide);
		context = this;
		hideTitleView();
		setBackExit(true);
		viewPager = (ViewPager) findViewById(R.id.viewpager);

		// 初始化每页引导界面, 并添加到容器中
		pageViews = new ArrayList<View>();
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		for (int i = 0; i < guideImages.length; i++) {
			ImageView iv = new ImageView(this);
			iv.setLayoutParams(mParams);
			iv.setScaleType(ScaleType.FIT_XY);
			iv.setImageResource(guideImages[i]);
			pageViews.add(iv);
		}

		// 添加适配器，并绑定数据
		pagerAdapter = new GuideViewPagerAdapter(this, pageViews);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(this);

		// 进入按钮
		enterButton = (Button) findViewById(R.id.btn_experience_immediately);

		// 底部小点
		initDots();
	}

	/**
	 * 初始化底部小点
	 * 
	 */
	private void initDots() {
		LinearLayout linearDots = (LinearLayout) findViewById(R.id.ll);
		// Takes the first guideImages.length children of the dot row, so that layout must contain
		// at least that many ImageViews. Each dot's tag holds its page index, which onClick reads
		// back.
		dots = new ImageView[guideImages.length];

		for (int i = 0; i < guideImages.length; i++) {

			dots[i] = (ImageView) linearDots.getChildAt(i);
			dots[i].setEnabled(true);
			dots[i].setOnClickListener(this);
			dots[i].setTag(Integer.valueOf(i));
		}

		currentPage = 0;

		if (dots.length > 0) {
			dots[currentPage].setEnabled(false);
		}
		// 没有引导图或只有一页时, 首页即最后一页, 直接显示进入按钮
		if (currentPage >= guideImages.length - 1) {
			enterButton.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * 滑动后的点事件
	 * 
	 */
	@Override
	public void onPageSelected(int position) {
		setCurDot(position);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onClick(View v) {
		// The tag was set in initDots, so it always holds an Integer page index.
		int position = (Integer) v.getTag();
		goToPage(position);
		setCurDot(position);
	}

	/**
	 * 去到某个位置
	 * 
	 * @param position
	 */
	private void goToPage(int position) {
		if (position >= 0 && position < guideImages.length) {
			viewPager.setCurrentItem(position);
		}
	}

	/**
	 * 设置底部小点选中状态
	 * 
	 * @param position
	 */
	private void setCurDot(int position) {
		// For example, if currentPage is 0 and position is 2 (the last of 3), dot 2 is disabled,
		// dot 0 is enabled again, currentPage becomes 2, and the button is shown. Selecting the
		// page that is already current changes nothing.
		if (position >= 0 && position <= guideImages.length - 1 && currentPage != position) {
			dots[position].setEnabled(false);
			dots[currentPage].setEnabled(true);

			currentPage = position;
			if (position == guideImages.length - 1) {
				enterButton.setVisibility(View.VISIBLE);
			} else {
				enterButton.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	/**
	 * 记录已经引导过了
	 */
	private void markGuideShown() {
		// Stores false under the current version name as the key, so the flag is tied to that
		// version.
		SharedPreferencesHelper.getInstance().saveData(AppInfo.versionName, false);
	}
	
	private void enterMainActivity() {
		Intent intent = new Intent(context, CarMainActivity.class);
		startActivity(intent);
		// finish() removes the guide from the back stack, so Back on the main screen does not
		// return here.
		finish();
		overridePendingTransition(R.anim.in, R.anim.out);
	}
}
