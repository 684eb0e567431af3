/*
 * Base Android fragment for screens under a tab layout. onCreateView inflates a shared layout with
 * a title bar, search box, content area, shadow and loading, no-data and error views, and caches
 * each view in a field. It then calls the initView, initData and setListeners hooks in that order
 * so subclasses can fill them in. The status bar is set to the app's white color on creation and
 * again whenever the fragment is shown after being hidden. Menu selections pass through a final
 * handler that sends every item except home to onOptionItemClick.
 */
package com.dalrizo.foracar.baseviewmodule.view.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrizo.foracar.appcommon.utils.StringUtil;
import com.dalrizo.foracar.baseviewmodule.R;
import com.dalrizo.foracar.baseviewmodule.customview.ExceptionView;
import com.dalrizo.foracar.baseviewmodule.customview.LoadingView;
import com.dalrizo.foracar.baseviewmodule.customview.NoDataView;
import com.dalrizo.foracar.baseviewmodule.download.StatusBarUtil;
import com.dalrizo.foracar.httpmodule.request.RequestManager;

import org.greenrobot.eventbus.EventBus;

/**
 * @description 适用于TabLayout布局的Fragment,顶部多了一条阴影
 **/

public class BaseTabFragment extends Fragment {

    /**
     * Handed to RequestManager.cancelRequest when the back image is tapped, before the host
     * activity goes back.
     */
    public int cancelRequestSign;

    /**
     * 根布局
     */
    private View rootView;
    /**
     * titlebar布局
     */
    private View topView;
    /**
     * titlebar中间的标题
     */
    private TextView titleView;
    /**
     * titlebar左边按钮
     */
    private Button leftButton;
    /**
     * titlebar左边文字
     */
    private TextView leftText;
    /**
     * titlebar左边图片
     */
    private ImageView leftImage;
    /**
     * titlebar右边按钮
     */
    private Button rightButton;
    /**
     * titlebar右边文字
     */
    private TextView rightText;

    /**
     * 搜索输入框
     */
    private EditText searchEdit;

    /**
     * 清除搜索文字图标
     */
    private ImageView clearSearchIcon;

    /**
     * 加载图片
     */
    private ImageView loadingImage;
    /**
     * titlebar右边图片
     */
    private ImageView rightImage;
    /**
     * 阴影图片
     */
    private ImageView shadowImage;
    /**
     * 自定义内容区
     */
    private LinearLayout contentLayout;
    /**
     * 加载view
     */
    private LoadingView loadingView;
    /**
     * 无数据view
     */
    private NoDataView noDataView;

    /**
     * 异常view
     */
    private ExceptionView exceptionView;

    /**
     * @description 初始化变量
     */
    public void initView() {

    }

    /**
     * @description 初始化要显示的数据
     */
    public void initData() {

    }

    /**
     * Hook for subclasses that receives every menu item except android.R.id.home. Its return value
     * is what onOptionsItemSelected reports, so the default false leaves the item unhandled.
     */
    protected boolean onOptionItemClick(MenuItem item) {
        return false;
    }

    /**
     * @description 设置监听
     */
    public void setListeners() {
        // Runs from onCreateView after the view lookups, because it dereferences leftImage,
        // clearSearchIcon and searchEdit. A subclass that overrides setListeners without calling
        // super loses the back and clear-search behavior.
        leftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RequestManager.getInstance().cancelRequest(cancelRequestSign);
                getActivity().onBackPressed();
            }
        });

        clearSearchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting the text fires afterTextChanged below, which hides this icon again.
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
                // The icon shows only while the box holds non-empty text. Typing "a" shows it, and
                // deleting back to "" hides it; StringUtil.isEmpty decides what counts as empty.
                if (s != null && !StringUtil.isEmpty(s.toString())) {
                    clearSearchIcon.setVisibility(View.VISIBLE);
                } else {
                    clearSearchIcon.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every lookup below depends on ids in activity_base_tab; an id missing from that layout
        // leaves its field null, since findViewById returns null.
        rootView = inflater.inflate(R.layout.activity_base_tab, null);
        contentLayout = (LinearLayout) rootView.findViewById(R.id.ly_content);
        topView = rootView.findViewById(R.id.top_view);
        titleView = (TextView) rootView.findViewById(R.id.tv_title);
        leftButton = (Button) rootView.findViewById(R.id.btn_left);
        leftText = (TextView) rootView.findViewById(R.id.tv_left);
        leftImage = (ImageView) rootView.findViewById(R.id.img_left);
        rightButton = (Button) rootView.findViewById(R.id.btn_right);
        rightText = (TextView) rootView.findViewById(R.id.tv_right);
        rightImage = (ImageView) rootView.findViewById(R.id.img_right);
        searchEdit = (EditText) rootView.findViewById(R.id.edit_search);
        clearSearchIcon = (ImageView) rootView.findViewById(R.id.img_clear_search);
        loadingImage = (ImageView) rootView.findViewById(R.id.loading_view);
        noDataView= (NoDataView) rootView.findViewById(R.id.view_no_data);
        loadingView= (LoadingView) rootView.findViewById(R.id.layout_loading_view);
        exceptionView= (ExceptionView) rootView.findViewById(R.id.view_exception);
        shadowImage = (ImageView) rootView.findViewById(R.id.img_shadow);

        // The hooks run only after every field is assigned, so overrides can use the cached views.
        // setListeners comes last so listeners attach to views that initView may already have
        // configured.
        initView();
        initData();
        setListeners();
        StatusBarUtil.setStatusBarColor(getActivity(), R.color.app_white_color);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters this fragment from the default EventBus when its view is torn down.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // onCreateView does not run again when a hidden fragment is shown, so white is reapplied
        // here each time it becomes visible.
        if (!hidden) {
            StatusBarUtil.setStatusBarColor(getActivity(), R.color.app_white_color);
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The home item is consumed with true and no action, and never reaches onOptionItemClick.
        // The method is final, so subclasses handle other items only through that hook.
        if (id == android.R.id.home) {
            return true;
        }
        return onOptionItemClick(item);
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();

    }


}
