/*
 * Base fragment that inflates the same tab layout as the tab activity, with a top bar, a search
 * box and loading, no-data and error views, then runs subclass hooks. onCreateView finds every
 * view first and then calls initViews, initData and initListeners in that order, so overrides can
 * use the fields. The default listeners cancel this fragment's tagged requests before handing the
 * back tap to the host activity, and show or hide the clear icon as the search text changes. The
 * home menu item is consumed here, and every other item is delegated to handleOptionsItem.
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
import com.dalrizo.foracar.httpmodule.request.RequestManager;

import org.greenrobot.eventbus.EventBus;

public class BaseBlueThemeTabFragment extends Fragment {

    /**
     * These views are filled in onCreateView and hold null before it. initListeners dereferences
     * leftImage, clearSearchView and searchEdit, so it has to run after the lookups.
     */
    private View rootView;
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
    private ImageView clearSearchView;
    private ImageView loadingImage;
    private ImageView shadowView;
    private LoadingView loadingView;
    private NoDataView noDataView;
    private ExceptionView exceptionView;

    // key of the requests cancelled when the back button is tapped
    public int cancelRequestSign;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_base_blue_theme_tab, null);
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
        clearSearchView = (ImageView) rootView.findViewById(R.id.img_clear_search);
        loadingImage = (ImageView) rootView.findViewById(R.id.loading_view);
        noDataView = (NoDataView) rootView.findViewById(R.id.view_no_data);
        loadingView = (LoadingView) rootView.findViewById(R.id.layout_loading_view);
        shadowView = (ImageView) rootView.findViewById(R.id.img_shadow);
        exceptionView = (ExceptionView) rootView.findViewById(R.id.view_exception);
        // The hooks start only once every field is set. An initListeners override that skips super
        // loses the back, clear and search listeners below.
        initViews();
        initData();
        initListeners();
        return rootView;
    }

    public void initViews() {
    }

    public void initData() {}

    public void initListeners() {
        leftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requests registered under cancelRequestSign are cancelled before the host activity goes back,
                // so their callbacks do not arrive after the user has left.
                RequestManager.getInstance().cancelRequest(cancelRequestSign);
                // getActivity() returns null once the fragment is detached, so this call relies on
                // the fragment still being attached when the tap arrives.
                getActivity().onBackPressed();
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
                // The icon shows only while StringUtil.isEmpty reports the text as non-empty. The
                // clear tap sets empty text, which returns here and hides the icon.
                if (s != null && !StringUtil.isEmpty(s.toString())) {
                    clearSearchView.setVisibility(View.VISIBLE);
                } else {
                    clearSearchView.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops this fragment's bus subscriptions together with its views, so events are not
        // handled after the views are gone.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Final, so subclasses cannot take over home: it returns true without acting. Other items go
     * to handleOptionsItem, whose false default leaves them to other handlers.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            return true;
        } else {
            return handleOptionsItem(item);
        }
    }

    protected boolean handleOptionsItem(MenuItem item) {
        return false;
    }
}
