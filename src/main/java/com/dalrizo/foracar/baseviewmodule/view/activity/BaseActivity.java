/*
 * Base screen that wraps every subclass page in a shared frame: a title bar with left and right
 * buttons, text and icons, a search box, a content container, and loading, no-data and exception
 * overlays, all found once in onCreate from activity_base. onCreate registers the activity with
 * ActivityStack, then runs the initData, initUI and initListner hooks in that order, so subclasses
 * can call setContentLayout and the title setters from those hooks. The int field what links
 * leaving the screen to cancelling a request: the back arrow and the back key both pass it to
 * RequestManager. With isBackExit on, a static flag and a two-second timer mean two back presses
 * end the process, and onDestroy unregisters from EventBus and hands the activity back to
 * ActivityStack.
 */
package com.dalrizo.foracar.baseviewmodule.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.dalrizo.foracar.appcommon.activity.ActivityStack;
import com.dalrizo.foracar.appcommon.customView.ToastUtil;
import com.dalrizo.foracar.appcommon.customView.dialog.DefaultLoadingDialog;
import com.dalrizo.foracar.appcommon.customView.dialog.DialogManager;
import com.dalrizo.foracar.appcommon.utils.HookClickListener;
import com.dalrizo.foracar.appcommon.utils.StringUtil;
import com.dalrizo.foracar.baseviewmodule.R;
import com.dalrizo.foracar.baseviewmodule.customview.ExceptionView;
import com.dalrizo.foracar.baseviewmodule.customview.LoadingView;
import com.dalrizo.foracar.baseviewmodule.customview.NoDataView;
import com.dalrizo.foracar.baseviewmodule.download.StatusBarUtil;
import com.dalrizo.foracar.httpmodule.config.AppInfo;
import com.dalrizo.foracar.httpmodule.request.RequestManager;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

/**
 * 带标题栏、加载及异常视图的Activity基类
 */
public abstract class BaseActivity extends Activity {

    /**
     * Root of the layout inflated by setContentLayout(int). It stays null when content is added
     * through setContentLayout(View), and hideSoftInput depends on it.
     */
    private View contentView;

    /**
     * The top_view title bar, which hideTitleView and showTitleView toggle.
     */
    private View titleView;

    private Button btn_left;

    private Button btn_right;
    private TextView tv_title;

    private TextView tv_left;
    private ImageView img_left;

    private TextView tv_right;
    private ImageView img_right;

    private EditText edit_search;
    public ImageView img_clear_search;
    /**
     * Container that receives the subclass content. The no-data and exception methods hide it
     * while their overlay shows and show it again when the overlay hides.
     */
    private LinearLayout ly_content;
    private LoadingView layout_loading_view;
    private NoDataView view_no_data;
    private ExceptionView view_exception;

    /**
     * Shadow under the title bar, hidden together with it in hideTitleView.
     */
    private ImageView img_shadow;
    /**
     * 是否有数据
     */
    public boolean hasDataStatus = false;
    /**
     * 需要取消请求的时候，所需要取消的标识
     */
    public int what;
    private ImageView loading_view;
    /**
     * 记录上一个activity的跳转流入口
     */
    public String fromAction;

    /**
     * 控制是否可以2次点击退出程序
     *
     */
    public boolean isBackExit = false;

    /**
     * Static, so one flag is shared by every BaseActivity instance. True means a first back press
     * happened less than two seconds ago. It is written both from the UI thread and from the
     * Timer's thread.
     */
    private static volatile Boolean isExit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because a window feature can only be requested before
        // content is set. It removes the platform title so the bar in activity_base is the only
        // one.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_base);
        // Every lookup comes after setContentView so it resolves against activity_base. All the
        // setters below depend on these references.
        ly_content = (LinearLayout) findViewById(R.id.ly_content);
        titleView = findViewById(R.id.top_view);
        tv_title = (TextView) findViewById(R.id.tv_title);
        btn_left = (Button) findViewById(R.id.btn_left);
        tv_left = (TextView) findViewById(R.id.tv_left);
        img_left = (ImageView) findViewById(R.id.img_left);
        btn_right = (Button) findViewById(R.id.btn_right);
        tv_right = (TextView) findViewById(R.id.tv_right);
        img_right = (ImageView) findViewById(R.id.img_right);
        edit_search = (EditText) findViewById(R.id.edit_search);
        img_clear_search = (ImageView) findViewById(R.id.img_clear_search);
        loading_view = (ImageView) findViewById(R.id.loading_view);
        layout_loading_view = (LoadingView) findViewById(R.id.layout_loading_view);
        view_no_data = (NoDataView) findViewById(R.id.view_no_data);
        view_exception = (ExceptionView) findViewById(R.id.view_exception);
        img_shadow = (ImageView) findViewById(R.id.img_shadow);
        // Registered before the hooks run, so the activity is already on the stack while subclass
        // initialisation executes. onDestroy makes the matching finishActivity call.
        ActivityStack.getInstance().push(this);
        // Hook order is data, then UI, then listeners. initUI can therefore use what initData
        // prepared, and initListner finds the views already configured.
        initData();
        initUI();
        initListner();
        StatusBarUtil.setStatusBarColor(this, R.color.app_white_color);
    }

    /**
     * 初始化数据，由子类实现。
     */
    public void initData() {

    }

    /**
     * 初始化界面，由子类实现。
     */
    public void initUI() {

    }

    /**
     * Wires the shared back arrow, clear button and search box. A subclass override that skips
     * super loses all three behaviours.
     */
    public void initListner() {

        img_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancels the request tagged with what and drops the keyboard before going back.
                // For example, after setCancleRequestSign(5) a tap cancels request 5, then runs
                // onBackPressed.
                RequestManager.getInstance().cancelRequest(what);
                hideSoftInput();
                onBackPressed();
            }
        });

        img_clear_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the text fires the watcher below, which then hides this clear button.
                edit_search.setText("");
            }
        });

        edit_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button is visible only while the box holds text. Typing "a" shows it,
                // and deleting back to nothing hides it. Null and text that StringUtil.isEmpty
                // reports as empty both count as empty.
                if (s == null || StringUtil.isEmpty(s.toString())) {
                    img_clear_search.setVisibility(View.GONE);
                } else {
                    img_clear_search.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        try {
            // Exceptions from the injection are printed and swallowed, so a failure leaves the
            // activity running with its listeners as they were set.
            HookClickListener.injectListerner(this);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置title的左边的图片
     *
     * @param resourceId 图片的资源值
     */
    public void setImg_left(int resourceId) {
        // Each setter with a null check returns quietly if the view is missing, for example when
        // it is called before onCreate has looked the view up.
        if (img_left != null) {
            img_left.setImageResource(resourceId);
        }
    }

    /**
     * 设置title的左边的图片
     *
     * @param drawable 图片
     */
    public void setImgLeft(Drawable drawable) {
        if (img_left != null) {
            img_left.setImageDrawable(drawable);
        }
    }

    /**
     * 设置title左边图片是否显示
     *
     * @param visible
     */
    public void setImgLeftVisibility(boolean visible) {
        if (img_left != null) {
            img_left.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 设置title的左边的TextView的值
     *
     * @param resId TextView的值
     */
    public void setTv_left(int resId) {
        if (tv_left != null) {
            tv_left.setText(resId);
        }
    }

    /**
     * 设置title的左边的TextView的值
     *
     * @param text
     */
    public void setTvLeft(String text) {
        if (tv_left != null) {
            tv_left.setText(text);
        }
    }

    /**
     * 设置title左边的TextView是否显示
     *
     * @param visible
     */
    public void setTvLeftVisibility(boolean visible) {
        if (tv_left != null) {
            tv_left.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 设置title上右边图片的资源值
     *
     * @param resourceId 图片Id
     */
    public void setImg_right(int resourceId) {
        if (img_right != null) {
            img_right.setImageResource(resourceId);
        }
    }

    /**
     * 设置title上右边图片的资源值
     *
     * @param drawable 图片
     */
    public void setImg_right(Drawable drawable) {
        if (img_right != null) {
            img_right.setImageDrawable(drawable);
        }
    }

    /**
     * 设置title上右边图片是否显示
     *
     * @param visible
     */
    public void setImgRightVisibility(boolean visible) {
        if (img_right != null) {
            img_right.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 设置title的右边的TextView的值
     *
     * @param resId TextView的值
     */
    public void setTv_right(int resId) {
        if (tv_right != null) {
            tv_right.setText(resId);
        }
    }

    /**
     * 设置title的右边的TextView的值
     *
     * @param text
     */
    public void setTv_right(String text) {
        if (tv_right != null) {
            tv_right.setText(text);
        }
    }

    /**
     * 设置title的右边的TextView的颜色
     *
     * @param color
     */
    public void setTvRightColor(int color) {
        if (tv_right != null) {
            tv_right.setTextColor(color);
        }
    }

    /**
     * 设置title右边的TextView是否显示
     *
     * @param visible
     */
    public void setTvRightVisibility(boolean visible) {
        if (tv_right != null) {
            tv_right.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 设置Activity的title的值
     *
     * @param resId
     */
    @Override
    public void setTitle(int resId) {
        // This overload has no null check, so it needs onCreate to have found tv_title first.
        tv_title.setText(getString(resId));
    }

    /**
     * 设置title的值
     *
     * @param str
     */
    public void setTitle(String str) {
        if (tv_title != null) {
            tv_title.setText(str);
        }
    }

    /**
     * 设置title的颜色
     *
     * @param color title的颜色
     */
    @Override
    public void setTitleColor(int color) {
        // Same precondition as setTitle(int): tv_title must already be set.
        tv_title.setTextColor(color);
    }

    public Button getbtnLeft() {
        return btn_left;
    }

    public void setbtnLeftRes(int resourceId) {
        if (btn_left != null) {
            btn_left.setBackgroundResource(resourceId);
        }
    }

    public void setbtnLeftRes(Drawable drawable) {
        if (btn_left != null) {
            btn_left.setBackgroundDrawable(drawable);
        }
    }

    public void hidebtnLeft() {
        if (btn_left != null) {
            btn_left.setVisibility(View.GONE);
        }
    }

    public void setbtn_rightRes(int resourceId) {
        if (btn_right != null) {
            btn_right.setBackgroundResource(resourceId);
        }
    }

    public void setbtn_rightRes(Drawable drawable) {
        if (btn_right != null) {
            btn_right.setBackgroundDrawable(drawable);
        }
    }

    public void setBtnRightVisibility(boolean visible) {
        if (btn_right != null) {
            btn_right.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Same effect as setBtnRightVisibility(false).
     */
    public void hidebtn_right() {
        if (btn_right != null) {
            btn_right.setVisibility(View.GONE);
        }
    }

    public void setBtnRightTv(String value) {
        if (btn_right != null) {
            btn_right.setText(value);
        }
    }

    public void setBtnRightTvColor(int color) {
        if (btn_right != null) {
            btn_right.setTextColor(color);
        }
    }

    public Button getbtn_right() {
        return btn_right;
    }

    /**
     * Appends the view as it is. It sets no layout params and does not update contentView, so
     * hideSoftInput has no effect for content added this way.
     */
    public void setContentLayout(View view) {
        if (ly_content != null) {
            ly_content.addView(view);
        }
    }

    public void setLyContentBg() {
        // Uses the app_bg_color resource. The int overload below takes a colour value, not a
        // resource id.
        ly_content.setBackgroundColor(getResources().getColor(R.color.app_bg_color));
    }

    public void setLyContentBg(int color) {
        ly_content.setBackgroundColor(color);
    }

    public View getLyContentView() {
        return ly_content;
    }

    public void setContentLayout(int resLayout) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent, so the layout_* attributes of the root tag are not applied.
        // The next lines give it MATCH_PARENT in both directions instead.
        contentView = inflater.inflate(resLayout, null);
        LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        contentView.setLayoutParams(param);
        // Clears the root's own background so a background set on ly_content through
        // setLyContentBg shows through.
        contentView.setBackgroundDrawable(null);
        if (ly_content != null) {
            // Each call adds another child. Calling it twice stacks two layouts in ly_content, and
            // contentView then points at the latest one.
            ly_content.addView(contentView);
        }
    }

    /**
     * 获得contentView的方法。
     */
    public View getContentRoot() {
        return contentView;
    }

    /**
     * Sets the tag that the back arrow and the back key cancel. It is 0 until set.
     */
    public void setCancleRequestSign(int sign) {
        what = sign;
    }

    /**
     * 设置默认加载对话框是否finish对应的activity。
     *
     * @param isFinishActivity
     */
    public void setIsFinishActivity(boolean isFinishActivity) {
        // Passes the flag to the DefaultLoadingDialog that DialogManager returns for this
        // activity.
        DialogManager.get(this, DefaultLoadingDialog.class).setIsFinishActivity(isFinishActivity);
    }

    /**
     * Cancels by an explicit tag without changing what.
     */
    public void cancleRequestBySign(int sign) {
        RequestManager.getInstance().cancelRequest(sign);
    }

    /**
     * 返回键：开启2次点击退出时走退出逻辑，否则取消当前标识对应的请求
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With isBackExit on, the key is consumed by returning true, so the default back handling
        // never finishes the page. Otherwise the pending request is cancelled and super performs
        // the normal back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isBackExit) {
                exitBy2Click();
                return true;
            } else {
                RequestManager.getInstance().cancelRequest(what);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void exitBy2Click() {
        // Worked case: a first press at 0 ms sets the flag and shows the toast. A second press at
        // 1500 ms finds the flag true and exits. A press at 2500 ms finds it reset by the timer
        // and only shows the toast again.
        if (!isExit) {
            isExit = true;
            ToastUtil.show(this, "再按一次退出程序");
            Timer tExit = new Timer();
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false;
                }
            }, 2000);
        } else {
            // finish is followed by System.exit(0), which ends the whole process, not just this
            // activity.
            finish();
            System.exit(0);
        }
    }

    public View getTitleView() {
        return titleView;
    }

    public void hideTitleView() {
        if (titleView != null) {
            titleView.setVisibility(View.GONE);
        }
        if (img_shadow != null) {
            img_shadow.setVisibility(View.GONE);
        }
    }

    /**
     * Only the bar is made visible again. img_shadow keeps whatever state hideTitleView left it
     * in.
     */
    public void showTitleView() {
        if (titleView != null) {
            titleView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Unregisters from the default EventBus before super.onDestroy, then hands the activity to
        // ActivityStack, pairing the push in onCreate.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        ActivityStack.getInstance().finishActivity(this);
    }


    public void showImageDialog(CharSequence title, Bitmap msg) {
    }

    /**
     * Builds a dialog with a single acknowledgement button that only dismisses it. The overloads
     * below resolve resource ids with getText and end up here.
     */
    public void showMessageDialog(CharSequence title, CharSequence msg) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setPositiveButton(R.string.know, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
            }
        });
        builder.show();
    }

    public void showMessageDialog(CharSequence title, int msgResId) {
        showMessageDialog(title, getText(msgResId));
    }

    public void showMessageDialog(int titleResId, int msgResId) {
        showMessageDialog(getText(titleResId), getText(msgResId));
    }

    public void showMessageDialog(int titleResId, CharSequence msg) {
        showMessageDialog(getText(titleResId), msg);
    }

    public ImageView getImg_left() {
        return img_left;
    }

    public TextView getTv_left() {
        return tv_left;
    }


    public ImageView getImg_right() {
        return img_right;
    }

    public TextView getTv_right() {
        return tv_right;
    }

    public EditText getEdit_search() {
        return edit_search;
    }

    protected boolean onOptionsItemSelectedCompat(MenuItem item) {
        return false;
    }


    /**
     * Final, so subclasses cannot bypass the home handling. The home item always finishes the
     * page, and every other item goes to onOptionsItemSelectedCompat, whose default false reports
     * it as unhandled.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return onOptionsItemSelectedCompat(item);
    }

    public void setEditSearchVisibility(boolean visible) {
        if (edit_search != null) {
            edit_search.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setEditSearchHintText(String hintText) {
        if (edit_search != null) {
            edit_search.setHint(hintText);
        }
    }

    public void setBackExit(boolean isBackExit) {
        this.isBackExit = isBackExit;
    }

    /**
     * Keeps the entry point in fromAction and also passes it to AppInfo as the referrer.
     */
    public void setFromAction(String from) {
        fromAction = from;
        AppInfo.getInstance().setReferrer(from);
    }

    /**
     * The reload button lives inside the exception overlay, so subclasses attach their retry
     * handler to it through this getter.
     */
    public Button getBtnReload() {
        return view_exception.getBtnReload();
    }

    public void showRequestLoading() {
        layout_loading_view.showRequestLoading();
    }

    public void hideRequestLoading() {
        layout_loading_view.hideRequestLoading();
    }

    /**
     * hideNoDataView and showNoDataView swap visibility between ly_content and the no-data
     * overlay, so only one of them shows at a time.
     */
    public void hideNoDataView() {
        ly_content.setVisibility(View.VISIBLE);
        view_no_data.hideNoDataView();
    }

    public void showNoDataView() {
        ly_content.setVisibility(View.GONE);
        view_no_data.showNoDataView();
    }

    public void setTvNoContent(String noContent) {
        view_no_data.setTvNoContent(noContent);
    }

    public void setTvNoContent(int noContent) {
        view_no_data.setTvNoContent(noContent);
    }

    public void setImgNoContent(int noContentId) {
        view_no_data.setImgNoData(noContentId);
    }

    public void setImgNoContent(Bitmap noComtentImg) {
        view_no_data.setImgNoData(noComtentImg);
    }

    /**
     * Shows the overlay with the no_net_work text and hides the content. hideNetWorkException
     * reverses both steps.
     */
    public void showNetWorkException() {
        view_exception.showExceptionView();
        view_exception.setTvException(getString(R.string.no_net_work));
        ly_content.setVisibility(View.GONE);
    }

    /**
     * Toast alternative that leaves the layout untouched. It uses the application context.
     */
    public void showNetWorkExceptionToast() {
        ToastUtil.showNoticeToast(getApplicationContext(), getString(R.string.no_net_work));
    }

    public void hideNetWorkException() {
        view_exception.hideExceptionView();
        ly_content.setVisibility(View.VISIBLE);
    }

    /**
     * This variant leaves ly_content visible, while hideTimeoutException still sets it visible
     * when it closes the overlay.
     */
    public void showTimeoutException() {
        view_exception.showExceptionView();
        view_exception.setTvException(getString(R.string.server_exception));
    }

    public void showTimeoutExceptionToast() {
        ToastUtil.showNoticeToast(getApplicationContext(), getString(R.string.server_exception));
    }

    public void hideTimeoutException() {
        view_exception.hideExceptionView();
        ly_content.setVisibility(View.VISIBLE);
    }

    public void showRequestFailView() {

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Writes a trace line to standard output before the default restore runs.
        System.out.println("BaseActivity.onRestoreInstanceState()");
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        System.out.println("BaseActivity.onSaveInstanceState()");
        super.onSaveInstanceState(outState);
    }

    /**
     * 收起软键盘
     *
     */
    public void hideSoftInput() {
        // Needs the window token from contentView, so it does nothing unless setContentLayout(int)
        // has been called. HIDE_NOT_ALWAYS leaves a keyboard shown with SHOW_FORCED in place.
        if (contentView != null) {
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                    contentView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

}
