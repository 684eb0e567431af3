/*
 * Fragment counterpart of the Weex base frame. onCreateView inflates fragment_base_weex, looks up
 * the title bar, search, loading, empty and error views, and then runs the initData, initViews and
 * bindListeners hooks in that order before returning the root. Subclasses add content through
 * addContentView and manage the bar with the same text and visibility helpers as the activity
 * base. The host activity's status bar colour is set when the view is created and again whenever
 * the fragment is shown after being hidden. After each layout pass, the click hook is injected
 * into the host activity. The page title and subtitle are only stored and are kept separate from
 * the title view text.
 */
package com.dalrizo.foracar.weexmodule.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrizo.foracar.appcommon.utils.HookClickListener;
import com.dalrizo.foracar.appcommon.utils.StringUtil;
import com.dalrizo.foracar.baseviewmodule.customview.ExceptionView;
import com.dalrizo.foracar.baseviewmodule.customview.LoadingView;
import com.dalrizo.foracar.baseviewmodule.customview.NoDataView;
import com.dalrizo.foracar.baseviewmodule.download.StatusBarUtil;
import com.dalrizo.foracar.httpmodule.request.RequestManager;
import com.dalrizo.foracar.weexmodule.R;

import org.greenrobot.eventbus.EventBus;

public class WeexBaseFragment extends Fragment {

    /**
     * Root of fragment_base_weex, assigned in onCreateView and returned by getRootView; it is null
     * before then.
     */
    private View rootView;



    /**
     * Null until onCreateView; the helpers that touch it check for null, so earlier calls are
     * ignored.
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

    private ImageView clearSearchButton;

    private ImageView loadingImageView;

    private LoadingView loadingView;

    private NoDataView noDataView;

    private ExceptionView exceptionView;

    private ImageView shadowView;

    /**
     * Passed to RequestManager.cancelRequest when the back icon is tapped.
     */
    public int pageId;// 页面标识

    /**
     * Written by setPageTitle; no code here copies it into titleView, which is set through
     * setTitleText instead.
     */
    protected String title;
    protected String subtitle; // 副标题

    /**
     * Hook run in onCreateView after initData and before the listeners are bound.
     */
    public void initViews(){}

    public void setRightTextColor(int color){
        if(rightTextView!=null){
            rightTextView.setTextColor(color);
        }
    }

    /**
     * Adds the view to the content FrameLayout; the call is ignored if it comes before
     * onCreateView.
     */
    public void addContentView(View view){
        if(contentLayout!=null){
            contentLayout.addView(view);
        }
    }

    public void setPageTitle(String titleStr){
        title = titleStr;
    }

    public void setLeftImageVisible(boolean visible){
        if(leftImageView!=null){
            leftImageView.setVisibility(visible?View.VISIBLE:View.GONE);
        }
    }

    protected boolean handleOptionsItem(MenuItem item){
        return false;
    }

    public String getPageTitle(){
        return title;
    }

    public void setSubtitle(String subtitleStr){
        subtitle = subtitleStr;
    }

    public void setRightTextVisible(boolean visible){
        if(rightTextView!=null){
            rightTextView.setVisibility(visible?View.VISIBLE:View.GONE);
        }
    }

    /**
     * Requires img_left, img_clear_search and edit_search in the layout, or it throws during
     * onCreateView. The back icon cancels this page's requests and then hands back handling to the
     * host activity.
     */
    public void bindListeners(){
        leftImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RequestManager.getInstance().cancelRequest(pageId);
                getActivity().onBackPressed();
            }
        });
        //清除搜索内容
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
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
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


    public void setTitleText(String titleStr){
        if(titleView != null){
            titleView.setText(titleStr);
        }
    }

    public void initData(){

    }


    public void setRightText(String titleStr){
        if(rightTextView != null){
            rightTextView.setText(titleStr);
        }
    }

    public View getRootView(){
        return rootView;
    }

    public ImageView getLeftImageView(){
        return leftImageView;
    }

    public TextView getRightTextView(){
        return rightTextView;
    }

    public View getTopView(){
        return topView;
    }

    public void hideTopBar(){
        if(topView!=null){
            topView.setVisibility(View.GONE);
        }
        if(shadowView!=null){
            shadowView.setVisibility(View.GONE);
        }
    }

    public void showTopBar(){
        if(topView!=null){
            topView.setVisibility(View.VISIBLE);
        }
        if(shadowView!=null){
            shadowView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the error view and shows the content; the loading view is left as it is.
     */
    public void showContent(){
        if(exceptionView!=null){
            exceptionView.hideExceptionView();
        }
        if(contentLayout!=null){
            contentLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Unlike the activity version, this and hideLoading null-check loadingView, so calls before
     * onCreateView are ignored.
     */
    public void showLoading(){
        if(loadingView!=null){
            loadingView.showRequestLoading();
        }
    }

    public void hideLoading(){
        if(loadingView!=null){
            loadingView.hideRequestLoading();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null root, so the root element's own layout width and height attributes
        // are not applied from the XML.
        rootView = inflater.inflate(R.layout.fragment_base_weex,null);

        contentLayout = (FrameLayout) rootView.findViewById(R.id.ly_content);

        topView = rootView.findViewById(R.id.top_view);

        titleView = (TextView) rootView.findViewById(R.id.tv_title);

        leftButton = (Button) rootView.findViewById(R.id.btn_left);

        leftTextView = (TextView) rootView.findViewById(R.id.tv_left);

        leftImageView = (ImageView) rootView.findViewById(R.id.img_left);

        rightButton = (Button) rootView.findViewById(R.id.btn_right);

        rightTextView = (TextView) rootView.findViewById(R.id.tv_right);

        rightImageView = (ImageView) rootView.findViewById(R.id.img_right);

        searchEdit = (EditText) rootView.findViewById(R.id.edit_search);

        clearSearchButton = (ImageView) rootView.findViewById(R.id.img_clear_search);

        loadingImageView = (ImageView) rootView.findViewById(R.id.loading_view);

        loadingView = (LoadingView)rootView.findViewById(R.id.layout_loading_view) ;

        shadowView = (ImageView) rootView.findViewById(R.id.img_shadow);

        noDataView = (NoDataView) rootView.findViewById(R.id.view_no_data);

        exceptionView = (ExceptionView) rootView.findViewById(R.id.view_exception);

        // All three hooks run after every lookup above, in the order initData, initViews,
        // bindListeners, so each may use any view field.
        initData();

        initViews();

        bindListeners();

        // The status bar belongs to the host activity, so its colour is set here and again in
        // onHiddenChanged.
        StatusBarUtil.setStatusBarColor(getActivity(), R.color.app_white_color);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // 释放当前使用的Activity监听
        EventBus.getDefault().unregister(this);
    }



    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The colour is reapplied only when the fragment becomes visible again; hiding leaves it
        // unchanged.
        if (!hidden){
            StatusBarUtil.setStatusBarColor(getActivity(), R.color.app_white_color);
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Home is consumed without any action; other items go to handleOptionsItem, the only
        // override point because this method is final.
        if (item.getItemId() == android.R.id.home) {
            return true;
        }
        return handleOptionsItem(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The listener is never removed, so the injection into the host activity repeats after
        // every layout pass of this view.
        view.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        try {
                            // Targets the host activity; the two lookup failures are only printed.
                            HookClickListener.injectListerner(getActivity());
                        } catch (NoSuchFieldException e) {
                            e.printStackTrace();
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                });

    }
}
