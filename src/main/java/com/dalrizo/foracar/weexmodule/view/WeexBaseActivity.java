/*
 * Supplies the shared frame for Weex activities. onCreate installs activity_base_weex with its
 * title bar, search box, loading, empty and error views. It then calls the readIntentExtras,
 * initViews and bindListeners hooks in that order, so subclasses have their extras before their
 * own onCreate code runs. Subclasses place content through inflateContent or setContentLayout and
 * toggle the bar with the show and hide helpers. Each instance is pushed onto ActivityStack when
 * created and removed when destroyed. Back presses either cancel the page's requests by pageId or,
 * with exitOnDoubleBack set, need a second press within two seconds to end the process.
 */
package com.dalrizo.foracar.weexmodule.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrizo.foracar.appcommon.activity.ActivityStack;
import com.dalrizo.foracar.appcommon.customView.ToastUtil;
import com.dalrizo.foracar.appcommon.utils.HookClickListener;
import com.dalrizo.foracar.appcommon.utils.StringUtil;
import com.dalrizo.foracar.baseviewmodule.customview.ExceptionView;
import com.dalrizo.foracar.baseviewmodule.customview.LoadingView;
import com.dalrizo.foracar.baseviewmodule.customview.NoDataView;
import com.dalrizo.foracar.baseviewmodule.download.StatusBarUtil;
import com.dalrizo.foracar.httpmodule.request.RequestManager;
import com.dalrizo.foracar.weexmodule.R;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

/**
 * 本地基层基类
 */
public abstract class WeexBaseActivity extends Activity {

	/**
	 * Container for subclass content; it is null until onCreate runs, and both add methods
	 * silently skip while it is null.
	 */
	private FrameLayout contentLayout;

	private View topView;

	private TextView titleView;

	private Button leftButton;

	private TextView leftTextView;

	private ImageView leftImageView;

	private Button rightButton;

	private TextView rightTextView;

	private ImageView rightImageView;

	private EditText searchEdit;

	public ImageView clearSearchButton;

	private ImageView loadingImageView;

	private LoadingView loadingView;

	private NoDataView noDataView;

	private ExceptionView exceptionView;

	private ImageView shadowView;

	/**
	 * Set by inflateContent and used by hideSoftKeyboard for its window token.
	 */
	private View inflatedView;// 加载进来的View

	/**
	 * 是否允许双击返回退出
	 */
	public boolean exitOnDoubleBack = false;

	/**
	 * 双击返回时改变此值
	 */
	private static volatile Boolean exitPending = false;

	/**
	 * 在输入Edit的情况下去隐藏
	 */
	private void hideSoftKeyboard() {
		// Without an inflated view there is no window token to pass, so the call does nothing.
		if (inflatedView != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(inflatedView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * 双击返回退出应用
	 */
	private void confirmExit() {
		// Example: the first press at 0 ms sets the flag and shows the toast, and a second press
		// before 2000 ms finishes the activity and ends the process. Once the Timer thread clears
		// the flag at 2000 ms, the next press starts over. The flag is static, so it is shared by
		// every instance of this class, and volatile because the Timer thread writes it.
		if (!exitPending) {
			exitPending = true;
			ToastUtil.show(this, "再按一次退出程序");
			// Each first press starts a new Timer whose only task is resetting the flag.
			new Timer().schedule(new TimerTask() {
				public void run() {
					exitPending = false;
				}
			}, 2000);
		} else {
			finish();
			System.exit(0);
		}
	}

	public boolean backEnabled = false;

	/**
	 * The id passed to RequestManager.cancelRequest when the page is left by the back icon or by
	 * the back key without double-back.
	 */
	public int pageId;// 页面标识

	/**
	 * 初始化Intent传递数据
	 */
	public void readIntentExtras() {

	}

	/**
	 * Must be called after super.onCreate; before that, contentLayout is null and the view is
	 * inflated but never attached.
	 */
	public void inflateContent(int contentLayoutId) {
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with a null root drops the layout root's own LayoutParams, which is why
		// match-parent params are set in code afterwards.
		inflatedView = inflater.inflate(contentLayoutId, null);
		// 必须为代码设置LayoutParams
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		inflatedView.setLayoutParams(layoutParams);
		inflatedView.setBackgroundDrawable(null);
		if (contentLayout != null) {
			contentLayout.addView(inflatedView);
		}
	}

	public void setTitleText(String titleStr) {
		if (titleView != null) {
			titleView.setText(titleStr);
		}
	}

	public void setLeftImageVisible(boolean visible) {
		if (leftImageView != null) {
			leftImageView.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Hook for menu items other than home, which onOptionsItemSelected handles itself; returning
	 * false leaves the item unhandled.
	 */
	protected boolean handleOptionsItem(MenuItem item) {
		return false;
	}

	public void initViews() {

	}

	public void setRightTextColor(int color) {
		if (rightTextView != null) {
			rightTextView.setTextColor(color);
		}
	}

	public void setRightText(String titleStr) {
		if (rightTextView != null) {
			rightTextView.setText(titleStr);
		}
	}

	public void setRightTextVisible(boolean visible) {
		if (rightTextView != null) {
			rightTextView.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Assumes the base layout contains img_left, img_clear_search and edit_search; if any is
	 * missing, this throws during onCreate.
	 */
	public void bindListeners() {
		leftImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancels this page's requests and closes the keyboard before delegating to the
				// normal back handling.
				RequestManager.getInstance().cancelRequest(pageId);
				hideSoftKeyboard();
				WeexBaseActivity.this.onBackPressed();
			}
		});

		// 清除搜索内容
		clearSearchButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				searchEdit.setText("");
			}
		});

		searchEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The clear icon is visible only while the search text is non-empty.
				if (s != null && !StringUtil.isEmpty(s.toString())) {
					clearSearchButton.setVisibility(View.VISIBLE);
				} else {
					clearSearchButton.setVisibility(View.GONE);
				}
			}
		});
	}

	public ImageView getLeftImageView() {
		return leftImageView;
	}

	public TextView getRightTextView() {
		return rightTextView;
	}

	public void hideTopBar() {
		if (topView != null) {
			topView.setVisibility(View.GONE);
		}
		if (shadowView != null) {
			shadowView.setVisibility(View.GONE);
		}
	}

	public void showTopBar() {
		if (topView != null) {
			topView.setVisibility(View.VISIBLE);
		}
		if (shadowView != null) {
			shadowView.setVisibility(View.VISIBLE);
		}
	}

	public View getTopView() {
		return topView;
	}

	/**
	 * No null check, so this and hideLoading work only after onCreate has found
	 * layout_loading_view.
	 */
	public void showLoading() {
		loadingView.showRequestLoading();
	}

	public void hideLoading() {
		loadingView.hideRequestLoading();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must precede setContentView, because Android rejects window features requested after the
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_base_weex);

		contentLayout = (FrameLayout) findViewById(R.id.ly_content);

		topView = findViewById(R.id.top_view);

		titleView = (TextView) findViewById(R.id.tv_title);

		leftButton = (Button) findViewById(R.id.btn_left);

		leftTextView = (TextView) findViewById(R.id.tv_left);

		leftImageView = (ImageView) findViewById(R.id.img_left);

		rightButton = (Button) findViewById(R.id.btn_right);

		rightTextView = (TextView) findViewById(R.id.tv_right);

		rightImageView = (ImageView) findViewById(R.id.img_right);

		searchEdit = (EditText) findViewById(R.id.edit_search);

		clearSearchButton = (ImageView) findViewById(R.id.img_clear_search);

		loadingImageView = (ImageView) findViewById(R.id.loading_view);

		loadingView = (LoadingView) findViewById(R.id.layout_loading_view);

		noDataView = (NoDataView) findViewById(R.id.view_no_data);

		exceptionView = (ExceptionView) findViewById(R.id.view_exception);

		shadowView = (ImageView) findViewById(R.id.img_shadow);
		
		// Paired with finishActivity in onDestroy, so the activity is on the stack for its whole
		// lifetime.
		ActivityStack.getInstance().push(this);

		// These hooks run after every view lookup above, so they may use any field.
		// readIntentExtras comes first so that initViews can use the extras.
		readIntentExtras();

		initViews();

		bindListeners();

		StatusBarUtil.setStatusBarColor(this, R.color.app_white_color);

		try {
			// The two checked lookup failures are only printed, and creation continues without the
			// hook.
			HookClickListener.injectListerner(this);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}


	}

	@Override
	protected void onDestroy() {
		// 释放当前使用的Activity监听
		EventBus.getDefault().unregister(this);
		
		super.onDestroy();

		// Removes this activity from ActivityStack after the framework destroy has run.
		ActivityStack.getInstance().finishActivity(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// With double-back on, the event is always consumed and no requests are cancelled.
			if (exitOnDoubleBack) {
				confirmExit();
				return true;
			} else {
				//取消请求
				RequestManager.getInstance().cancelRequest(pageId);
				return super.onKeyDown(keyCode, event);
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		// Home finishes the activity directly; because this method is final, subclasses handle
		// other items only through handleOptionsItem.
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}

		return handleOptionsItem(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onRestoreInstanceState(Bundle state) {
		System.out.println("BaseActivity.onRestoreInstanceState()");
		super.onRestoreInstanceState(state);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		System.out.println("BaseActivity.onSaveInstanceState()");
		super.onSaveInstanceState(outState);
	}

	/**
	 * Used by WeexActivity.onViewCreated for the rendered Weex view; repeated calls stack further
	 * children in the FrameLayout.
	 */
	public void setContentLayout(View view) {
		if (contentLayout != null) {
			contentLayout.addView(view);
		}
	}

	@Override
	public void setTitle(int titleId) {
		// Unlike setTitleText, this neither null-checks titleView nor takes a string, and it loads
		// the text from resources.
		titleView.setText(getString(titleId));
	}

}
