/*
 * Provides a base activity that sets a shared layout as its content, looks up the title bar,
 * search, content and state views, and pushes itself onto ActivityStack. It then runs the hooks
 * initData, initUI and initListner in that order and injects click handling. By default the back
 * key cancels requests tagged with cancelRequestSign and then goes back. When doubleBackExit is
 * set, two back presses within two seconds end the process instead. Subclasses add their content
 * with setContentLayout.
 */
package com.dalrizo.foracar.baseviewmodule.view.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalrizo.foracar.appcommon.activity.ActivityStack;
import com.dalrizo.foracar.appcommon.customView.ToastUtil;
import com.dalrizo.foracar.appcommon.utils.HookClickListener;
import com.dalrizo.foracar.appcommon.utils.StringUtil;
import com.dalrizo.foracar.baseviewmodule.R;
import com.dalrizo.foracar.baseviewmodule.customview.ExceptionView;
import com.dalrizo.foracar.baseviewmodule.customview.LoadingView;
import com.dalrizo.foracar.baseviewmodule.customview.NoDataView;
import com.dalrizo.foracar.httpmodule.request.RequestManager;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

/**
 * activity基类
 */

public class BaseFragmentActivity extends FragmentActivity {

    private LinearLayout lyContent;
    private View contentView, titleView;
    private NoDataView viewNoData;
    private ExceptionView viewException;
    private LoadingView layoutLoadingView;
    private EditText editSearch;
    private TextView tvTitle, tvLeft, tvRight;
    private Button btnLeft, btnRight;
    private ImageView imgClearSearch, loadingView, imgLeft, imgRight,
            imgShadow, iconCrossBack;
    public boolean sessionFlag = false;
    //2次返回退出程序
    private static volatile Boolean exitArmed = false;
    public boolean doubleBackExit = false;

    private void exitOnDoubleBack() {
        // The first press arms the flag, shows a toast and schedules a reset 2000 ms later. A
        // press while the flag is still armed exits. For example, presses at 0 s and 1.5 s exit,
        // while presses at 0 s and 2.5 s only arm it again.
        if (!exitArmed) {
            exitArmed = true;

            // first press arms the second press
            ToastUtil.show(this, "再按一次退出程序");

            // Each arming creates a new Timer, whose task runs on that Timer's own thread.
            new Timer().schedule(new TimerTask() {
                public void run() {
                    exitArmed = false;
                }
            }, 2000);

        } else {
            // second press performs the action
            Glide.get(this).clearMemory();
            finish();
            System.exit(0);
        }

    }

    /**
     * ui初始化
     */
    public void initUI() {

    }

    /**
     * Defaults to 0. Both the left image and the back key cancel requests with this sign.
     */
    public int cancelRequestSign;

    /**
     * 设置内容区域
     */
    public void setContentLayout(int layoutId) {
        // Same steps as the fragment version: inflate without a parent, fill ly_content with
        // FILL_PARENT params and clear the background. The view is only added once lyContent has
        // been looked up in onCreate.
        contentView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(layoutId, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT);
        contentView.setLayoutParams(params);
        contentView.setBackgroundDrawable(null);
        if (null != lyContent) {
            lyContent.addView(contentView);
        }
    }

    /**
     * 设置是否双击返回键退出程序
     */
    public void setDoubleBackExit(boolean doubleBackExit) {
        // Read by onKeyDown on each back press.
        this.doubleBackExit = doubleBackExit;

    }


    protected boolean onOptionsItemSelectedCompat(MenuItem item) {
        return false;
    }

    /**
     * 监听事件
     */
    public void initListner() {
        // The left image cancels tagged requests before going back, while the cross icon below
        // goes back without cancelling.
        imgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RequestManager.getInstance().cancelRequest(cancelRequestSign);
                onBackPressed();
            }
        });
        iconCrossBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        imgClearSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editSearch.setText("");
            }
        });
        editSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon is shown only while the search text is non-empty.
                if (null != s && !StringUtil.isEmpty(s.toString())) {
                    imgClearSearch.setVisibility(View.VISIBLE);
                } else {
                    imgClearSearch.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * ui初始化之前的初始化
     */
    public void initData() {

    }

    /**
     * 设置内容区域背景色
     */
    public void setLyContentBg() {
        // No null check, so this must run after onCreate.
        lyContent.setBackgroundColor(getResources().getColor(R.color.app_bg_color));
    }


    /**
     * 隐藏标题
     */
    public void hideTitleView() {
        if (null != titleView) {
            titleView.setVisibility(View.GONE);
        }
        if (null != imgShadow) {
            imgShadow.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android refuses window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_base);
        lyContent = findViewById(R.id.ly_content);
        titleView = findViewById(R.id.top_view);
        tvTitle = findViewById(R.id.tv_title);
        btnLeft = findViewById(R.id.btn_left);
        tvLeft = findViewById(R.id.tv_left);
        imgLeft = findViewById(R.id.img_left);
        btnRight = findViewById(R.id.btn_right);
        tvRight = findViewById(R.id.tv_right);
        imgRight = findViewById(R.id.img_right);
        editSearch = findViewById(R.id.edit_search);
        imgClearSearch = findViewById(R.id.img_clear_search);
        loadingView = findViewById(R.id.loading_view);
        viewNoData = findViewById(R.id.view_no_data);
        layoutLoadingView = findViewById(R.id.layout_loading_view);
        iconCrossBack = findViewById(R.id.icon_cross_back);
        imgShadow = findViewById(R.id.img_shadow);
        viewException = findViewById(R.id.view_exception);
        // The push comes before the hooks run; onDestroy pairs it with
        // ActivityStack.finishActivity.
        ActivityStack.getInstance().push(this);
        initData();
        initUI();
        initListner();
        try {
            // Injection happens once here, after the listeners are set. The fragment instead
            // repeats it on each layout pass.
            HookClickListener.injectListerner(this);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // The activity is removed from the default EventBus before super.onDestroy, and then
        // handed to ActivityStack.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        ActivityStack.getInstance().finishActivity(this);
    }

    /**
     * 返回键处理
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // With doubleBackExit set, the key is consumed by returning true, so the default back
            // handling never runs and no request is cancelled.
            if (doubleBackExit) {
                exitOnDoubleBack();
                return true;
            }
            RequestManager.getInstance().cancelRequest(cancelRequestSign);
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The home item finishes the activity here, whereas the fragment version only consumes it.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return onOptionsItemSelectedCompat(item);

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }


    /**
     * 设置内容区域
     */
    public void setContentLayout(View layoutView) {
        if (null != lyContent) {
            lyContent.addView(layoutView);
        }
    }

    @Override
    public void setTitle(int title) {
        // Overrides Activity.setTitle(int) to write into the custom title text rather than the
        // window title, since the window title feature is turned off in onCreate.
        tvTitle.setText(getString(title));
    }

}
