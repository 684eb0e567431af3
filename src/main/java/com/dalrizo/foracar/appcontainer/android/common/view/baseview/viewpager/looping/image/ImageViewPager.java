/*
 * Shows a list of image sources as swipeable pages on top of AutoScrollViewPager, loading each one
 * with Glide and reporting taps by page position. setImages compares the new list with the current
 * adapter's list and builds a fresh ImagePagerAdapter only when they differ, so repeated calls
 * with equal data leave the pager as it is. The adapter builds each page on demand. A page is
 * either a bare ImageView or an ImageView centred in a FrameLayout when a fixed width or height is
 * set. The shared scale type, size and margin fields are read at that moment.
 */
package com.dalrizo.foracar.appcontainer.android.common.view.baseview.viewpager.looping.image;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dalrizo.foracar.appcontainer.android.common.view.baseview.viewpager.looping.AutoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 自动轮播图片的ViewPager
 */

public class ImageViewPager extends AutoScrollViewPager {

	/** 图片被点击时的回调接口 */
	public static interface ImageClickListener {
		/**
		 * Receives the adapter index of the tapped page, as captured when that page view was
		 * built.
		 */
		public void onImageClick(int position);
	}

	/** 图片点击监听事件对象 */
	private ImageClickListener imageClickListener = null;
	/** 图片页面的数据适配器 */
	private ImagePagerAdapter adapter = null;

	/**
	 * Read when each page is created, so a change affects only pages built afterwards.
	 */
	private ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_XY;
	private int imageWidth;
	private int imageHeight;

	private int marginTop;
	private int marginBottom;

	public ImageViewPager(Context context) {
		super(context);
		init(context, null);
	}

	public ImageViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
	}

	public void setImageScaleType(ImageView.ScaleType scaleType) {
		this.scaleType = scaleType;
	}

	/**
	 * 外部设置的数据来源主函数
	 */
	public void setImages(List<Object> items) {

		// A null list becomes empty. On the first call adapter is still null, so the pager always
		// gets an adapter, here one with zero pages.
		if (items == null) {
			items = new ArrayList<>();
		}
		// 1.**** 检测数据是否更新
		boolean isDataChanged = true;
		if (adapter != null) {
			isDataChanged = isDataChanged(adapter.getItems(), items);
		}

		// 2.**** 新的数据和原来的数据不一致时重新设置适配器
		if (isDataChanged) {
			adapter = new ImagePagerAdapter(items);
			this.setAdapter(adapter);
		}
	}

	public void setOnImageClickListener(ImageClickListener onImageClickListener) {
		this.imageClickListener = onImageClickListener;
	}

	/**
	 * Compares sizes first, then elements in order with equals. For example, [1, 2] against [1, 2]
	 * is unchanged and keeps the adapter, while [1, 2] against [2, 1] is changed and replaces it.
	 */
	private boolean isDataChanged(List<Object> source, List<Object> newlist) {

		boolean isChanged = true;
		if (source.size() != newlist.size()) {
			isChanged = true;
		} else {
			isChanged = false;

			for (int i = 0; i < source.size(); i++) {
				if (!source.get(i).equals(newlist.get(i))) {
					isChanged = true;
				}
			}
		}

		return isChanged;
	}

	/**
	 * 轮播图片的数据适配器
	 */
	private class ImagePagerAdapter extends PagerAdapter {

		private View createPageView(final int position) {
			View view;
			ImageView viewChild = new ImageView(getContext());
			int width = ViewGroup.LayoutParams.MATCH_PARENT;
			int height = ViewGroup.LayoutParams.MATCH_PARENT;
			// 设置了图片宽或高时，图片外包一层FrameLayout
			boolean complex = false;
			if (imageWidth != 0) {
				width = imageWidth;
				complex = true;
			}

			if (imageHeight != 0) {
				height = imageHeight;
				complex = true;
			}

			// Gravity and margins place the image inside the wrapper built below. With neither
			// size set, width and height both stay MATCH_PARENT.
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height);
			lp.gravity = Gravity.CENTER;
			lp.topMargin = marginTop;
			lp.bottomMargin = marginBottom;
			viewChild.setLayoutParams(lp);
			viewChild.setScaleType(scaleType);
			// The click listener goes on the outermost view, so taps on the wrapper area around
			// the image also report the position.
			if (complex) {
				FrameLayout viewParent = new FrameLayout(getContext());
				viewParent.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View view) {
						if (imageClickListener != null) {
							imageClickListener.onImageClick(position);
						}
					}
				});
				viewParent.addView(viewChild);
				view = viewParent;
			} else {
				view = viewChild;
				view.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View view) {
						if (imageClickListener != null) {
							imageClickListener.onImageClick(position);
						}
					}
				});
			}

			return view;
		}

		/** 图片资源列表（资源ID或地址） */
		private List<Object> items = null;

		public ImagePagerAdapter(List<Object> items) {
			this.items = items;
		}

		public List<Object> getItems() {
			return items;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			return view == obj;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = createPageView(position);

			ImageView imageView;
			// Mirrors createPageView: the image is either the page itself or the wrapper's only
			// child at index 0.
			if (view instanceof ImageView) {
				imageView = ((ImageView) view);
			} else {
				imageView = ((ImageView) ((ViewGroup) view).getChildAt(0));
			}

			// Integer items are loaded as resource ids, and every other item is cast to String, so
			// the list may hold only these two types.
			if (items.get(position) instanceof Integer) {
				Glide.with(getContext()).load(((Integer) items.get(position))).into(imageView);
			} else {
				Glide.with(getContext()).load(((String) items.get(position))).into(imageView);
			}
			// The returned view is the page key. isViewFromObject matches it by identity, and
			// destroyItem removes this same view.
			container.addView(view);
			return view;
		}
	}
}
