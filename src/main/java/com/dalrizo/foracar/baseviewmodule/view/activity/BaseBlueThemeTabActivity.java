/*
 * Base activity for tab screens that drops the window title, sets a shared blue-themed layout,
 * looks up its top bar, search box and status views, and registers itself in ActivityStack before
 * running the initViews, initData and initListeners hooks. Subclasses place their own views with
 * setContentLayout and put text in the bar with setTitle. Back handling has two paths. The
 * top-left image cancels tagged requests and calls onBackPressed directly. The hardware back key
 * goes through onKeyDown, which either asks for a second press within two seconds and then ends
 * the process, or cancels requests and continues normally. onDestroy undoes the bus and stack
 * registration.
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
import com.dalrizo.foracar.httpmodule.request.RequestManager;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

public class BaseBlueThemeTabActivity extends Activity {

    private LinearLayout contentLayout;
    private View topView;
    private TextView titleView;
    private Button leftButton;
    private TextView leftText;
    private ImageView leftImage;
    private Button rightButton;
    private TextView rightText;
    private ImageView rightImage;
    private EditText searchEdit;
    public ImageView clearSearchView;
    private ImageView loadingImage;
    private ImageView shadowView;
    private LoadingView loadingView;
    private NoDataView noDataView;
    private ExceptionView exceptionView;
    public boolean pendingFinish = false;

    /**
     * Read on each back key press. While it is false, the key cancels requests and goes back
     * normally.
     */
    public boolean confirmExit = false;
    /**
     * 用于判断是否退出的标志，true为第一次点击
     */
    private static volatile Boolean backPressedOnce = false;

    // key of the requests cancelled when going back
    public int cancelRequestSign;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window features requested after
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_base_blue_theme_tab);
        contentLayout = (LinearLayout) findViewById(R.id.ly_content);
        topView = findViewById(R.id.top_view);
        titleView = (TextView) findViewById(R.id.tv_title);
        leftButton = (Button) findViewById(R.id.btn_left);
        leftText = (TextView) findViewById(R.id.tv_left);
        leftImage = (ImageView) findViewById(R.id.img_left);
        rightButton = (Button) findViewById(R.id.btn_right);
        rightText = (TextView) findViewById(R.id.tv_right);
        rightImage = (ImageView) findViewById(R.id.img_right);
        searchEdit = (EditText) findViewById(R.id.edit_search);
        clearSearchView = (ImageView) findViewById(R.id.img_clear_search);
        loadingImage = (ImageView) findViewById(R.id.loading_view);
        loadingView = (LoadingView) findViewById(R.id.layout_loading_view);
        shadowView = (ImageView) findViewById(R.id.img_shadow);
        noDataView = (NoDataView) findViewById(R.id.view_no_data);
        exceptionView = (ExceptionView) findViewById(R.id.view_exception);

        // Pushed only after the views are found and before the hooks run. onDestroy removes it
        // again with finishActivity.
        ActivityStack.getInstance().push(this);
        initViews();
        initData();
        initListeners();
    }

    /**
     * Appends views in call order. Before onCreate, or when the layout has no ly_content,
     * contentLayout is null and the view is dropped without error.
     */
    public void setContentLayout(View view) {
        if (contentLayout != null) {
            contentLayout.addView(view);
        }
    }

    @Override
    public void setTitle(int titleId) {
        // Writes into the top bar's text view instead of the window title, which onCreate removed.
        // titleId must be a string resource, and titleView is null before onCreate.
        titleView.setText(getString(titleId));
    }

    public void initViews() {
    }

    public void initData() {
    }

    public void initListeners() {
        // Because this listener calls onBackPressed itself, a tap on the image skips the
        // confirmExit double-press check.
        leftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancels the requests registered under cancelRequestSign before going back; onBackPressed does
                // not reach onKeyDown, so this is the only cancel on this path.
                RequestManager.getInstance().cancelRequest(cancelRequestSign);
                onBackPressed();
            }
        });

        clearSearchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEdit.setText("");
            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon is visible only while StringUtil.isEmpty reports the text as
                // non-empty. Tapping it empties the text, which triggers this method again and
                // hides the icon.
                if (s != null && !StringUtil.isEmpty(s.toString())) {
                    clearSearchView.setVisibility(View.VISIBLE);
                } else {
                    clearSearchView.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Unregisters from the bus before super.onDestroy, and removes the activity from the stack
        // afterwards.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        ActivityStack.getInstance().finishActivity(this);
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
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Unlike the fragments, which only consume the home item, this activity finishes
            // itself on it. Other items go to handleOptionsItem.
            finish();
            return true;
        } else {
            return handleOptionsItem(item);
        }
    }

    protected boolean handleOptionsItem(MenuItem item) {
        return false;
    }

    /**
     * 按两次返回退出程序
     */
    private void exitApp() {
        // 判断退出方式
        if (!backPressedOnce) {
            backPressedOnce = true;
            ToastUtil.show(this, "再按一次退出程序");
            // Worked case: a press at 0 s shows the toast and arms the flag, and a second press at
            // 1.5 s finishes the activity and exits. If the second press comes at 2.5 s instead,
            // the timer has already reset the flag, so the toast shows again. The reset is written
            // on the Timer's own thread, and volatile makes that write visible to the UI thread.
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    backPressedOnce = false;
                }
            }, 2000);
        } else {
            finish();
            // finish alone would close only this screen; System.exit(0) then ends the whole
            // process right after the finish is requested.
            System.exit(0);
        }
    }

    /**
     * 返回键：confirmExit 时需按两次退出程序，否则取消请求后正常返回
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The true returned below consumes the key, so with confirmExit set the default back
            // handling never runs and only exitApp acts.
            if (confirmExit) {
                exitApp();
            } else {
                RequestManager.getInstance().cancelRequest(cancelRequestSign);
                return super.onKeyDown(keyCode, event);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
