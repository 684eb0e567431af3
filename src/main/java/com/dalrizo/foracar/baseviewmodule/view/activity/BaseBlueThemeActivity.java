/*
 * Base screen for pages built on the activity_base_blue_theme layout. onCreate finds the title
 * bar, search box, content container and overlay views, registers the activity with ActivityStack,
 * then runs the initData, initUI and initListner hooks in that order. Subclass content goes into
 * ly_content through setContentLayout, and the int field what names the request that the back
 * arrow and the back key cancel. With isBackExit on, a static flag and a two-second timer require
 * two back presses before the process exits. Each onResume reports the page through ApiRequest
 * under its simple class name, and onDestroy unregisters from EventBus and hands the activity back
 * to ActivityStack.
 */
package com.dalrizo.foracar.baseviewmodule.view.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrizo.foracar.appcommon.activity.ActivityStack;
import com.dalrizo.foracar.appcommon.customView.ToastUtil;
import com.dalrizo.foracar.appcommon.utils.StringUtil;
import com.dalrizo.foracar.baseviewmodule.R;
import com.dalrizo.foracar.baseviewmodule.customview.ExceptionView;
import com.dalrizo.foracar.baseviewmodule.customview.LoadingView;
import com.dalrizo.foracar.baseviewmodule.customview.NoDataView;
import com.dalrizo.foracar.baseviewmodule.manager.ApiRequest;
import com.dalrizo.foracar.httpmodule.request.RequestManager;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseBlueThemeActivity extends Activity {

    private Button btn_left;
    private TextView tv_title;
    private TextView tv_left;
    private ImageView img_left;

    private Button btn_right;
    private TextView tv_right;
    private ImageView img_right;

    private ImageView img_shadow;
    private View titleView;
    private EditText edit_search;
    public ImageView img_clear_search;
    private LinearLayout ly_content;
    private LoadingView layout_loading_view;
    private NoDataView view_no_data;
    private ExceptionView view_exception;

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
     * 控制是否可以2次点击退出程序
     */
    public boolean isBackExit = false;

    /**
     * Static, so one flag covers every instance of this class. A first back press sets it, and the
     * Timer thread clears it after 2000 ms.
     */
    private static volatile Boolean isExit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before setContentView, as the platform requires, so the layout's own title bar
        // takes the place of the window title.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_base_blue_theme);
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
        img_shadow = (ImageView) findViewById(R.id.img_shadow);
        layout_loading_view = (LoadingView) findViewById(R.id.layout_loading_view);
        view_no_data = (NoDataView) findViewById(R.id.view_no_data);
        view_exception = (ExceptionView) findViewById(R.id.view_exception);
        // Pushed before the hooks run. onDestroy makes the matching finishActivity call.
        ActivityStack.getInstance().push(this);
        initData();
        initUI();
        initListner();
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
     * A subclass override that skips super loses the back arrow, the clear button and the clear
     * button's visibility toggling.
     */
    public void initListner() {

        img_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancels the request tagged with what, then goes back. No keyboard handling
                // happens here.
                RequestManager.getInstance().cancelRequest(what);
                onBackPressed();
            }
        });

        img_clear_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the text fires the watcher below, which hides this button.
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
                // The clear button shows only while the box has text. Null counts as empty.
                if (s == null || StringUtil.isEmpty(s.toString())) {
                    img_clear_search.setVisibility(View.GONE);
                } else {
                    img_clear_search.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    public void setContentLayout(View view) {
        if (ly_content != null) {
            ly_content.addView(view);
        }
    }

    /**
     * 设置Activity的title的值
     *
     * @param resId
     */
    @Override
    public void setTitle(int resId) {
        // No null check, so tv_title must already have been found in onCreate.
        tv_title.setText(getString(resId));
    }

    /**
     * 返回键：开启2次点击退出时走退出逻辑，否则取消当前标识对应的请求
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isBackExit) {
                // Consumes the key when isBackExit is on. Otherwise it cancels the request tagged
                // with what and lets super do the default back handling.
                exitBy2Click();
                return true;
            } else {
                RequestManager.getInstance().cancelRequest(what);
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    private void exitBy2Click() {
        // Example: a press at 0 ms shows the toast. Another press before 2000 ms calls finish,
        // then System.exit(0), which ends the process. After the timer clears the flag, the next
        // press shows the toast again.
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
            finish();
            System.exit(0);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Builds and sends an ApiRequest on every resume, so returning to the page reports it
        // again. The simple class name serves as both page name and title: a subclass named
        // OrderActivity is reported as OrderActivity for both.
        ApiRequest.builder().setPageName(getClass().getSimpleName()).setType(0).setPageTitle(getClass().getSimpleName()).send();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The EventBus unregister comes before super.onDestroy, and ActivityStack receives the
        // activity last.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        ActivityStack.getInstance().finishActivity(this);
    }

    protected boolean onOptionsItemSelectedCompat(MenuItem item) {
        return false;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The home item always finishes the page. Other items go to onOptionsItemSelectedCompat,
        // which returns false, meaning unhandled, unless a subclass overrides it.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return onOptionsItemSelectedCompat(item);
    }

}
