/*
 * Provides a base fragment that inflates a shared layout holding a title bar, a search box, a
 * content area and loading, no-data and exception views, then lets subclasses fill and drive it.
 * onCreateView looks up the title and state views and then calls the hooks initData, initUI and
 * initListner in that order, so subclass overrides of those hooks run after the lookups.
 * Subclasses add their own layout through setContentLayout. They switch between content, no-data
 * and exception states with the paired show and hide methods, some of which also toggle
 * ly_content's visibility. The request sign kept in what is used to cancel requests when the left
 * image is tapped.
 */
package com.dalrizo.foracar.baseviewmodule.view.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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

import org.greenrobot.eventbus.EventBus;

/**
 * fragment基类
 *
 */
public class BaseFragment extends Fragment {
    /**
     * The view fields below stay null until onCreateView looks them up. Setters that check for
     * null do nothing before then, while methods without the check throw NullPointerException.
     */
    private EditText edit_search;
    private TextView tv_title, tv_left, tv_right;
    private Button btn_left, btn_right;
    private ImageView img_clear_search, loading_view, img_left, img_right,
            img_shadow;
    /**
     * Set only by setFromAction, which also forwards the same value to AppInfo.
     */
    public String fromAction;
    private LinearLayout ly_content;
    /**
     * view is the inflated base layout returned by getHolderView, contentView is set only by
     * setContentLayout(int), and titleView is the top bar that hideTitleView hides.
     */
    private View view, contentView, titleView;
    private NoDataView view_no_data;
    private ExceptionView view_exception;
    private LoadingView layout_loading_view;

    /**
     * 请求的地址
     */
    protected String mWebUrl;


    public BaseFragment() {

    }

    /**
     * 根据签名取消请求
     */
    public void cancleRequestBySign(int sign) {
        // Cancels through the shared RequestManager singleton, so any request tagged with this
        // sign is affected, not only those started here.
        RequestManager.getInstance().cancelRequest(sign);
    }

    public Button getBtnReload() {
        // Needs onCreateView to have run first, because view_exception is used without a null
        // check.
        return view_exception.getBtnReload();
    }

    public View getContentRoot() {
        // Stays null unless setContentLayout(int) was called; the View overload adds a child but
        // does not record it here.
        return contentView;
    }

    public EditText getEdit_search() {
        return edit_search;
    }

    /**
     * 获取预留view
     */
    public View getHolderView() {
        return view;
    }

    public ImageView getImg_left() {
        return img_left;
    }

    public ImageView getImg_right() {
        return img_right;
    }

    /**
     * 获取内容区域
     */
    public View getLyContentView() {
        return ly_content;
    }

    public TextView getTv_left() {
        return tv_left;
    }

    public TextView getTv_right() {
        return tv_right;
    }

    public TextView getTv_title() {
        return tv_title;
    }

    public Button getbtnLeft() {
        return btn_left;
    }

    public Button getbtn_right() {
        return btn_right;
    }

    /**
     * 隐藏网路不佳文案
     */
    public void hideNetWorkException() {
        // Besides hiding the exception view, this makes ly_content visible again, undoing the GONE
        // that showNoDataView may have set.
        view_exception.hideExceptionView();
        ly_content.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏nodata view
     */
    public void hideNoDataView() {
        // Reverses showNoDataView: the no-data view is hidden and the content area is shown again.
        view_no_data.hideNoDataView();
        ly_content.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏请求提示
     */
    public void hideRequestLoading() {
        layout_loading_view.hideRequestLoading();
    }

    /**
     * 隐藏阴影
     */
    public void hideShadowView() {
        if (null != img_shadow) {
            img_shadow.setVisibility(View.GONE);
        }
    }

    /**
     * 隐藏请求超时文案
     */
    public void hideTimeoutException() {
        // Does the same as hideNetWorkException, since both messages use the one exception view
        // and only its text differs.
        view_exception.hideExceptionView();
        ly_content.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏标题
     */
    public void hideTitleView() {
        // The shadow under the bar is hidden together with the bar, so no shadow strip is left
        // where the bar was.
        if (null != titleView) {
            titleView.setVisibility(View.GONE);
        }
        if (null != img_shadow) {
            img_shadow.setVisibility(View.GONE);
        }
    }

    /**
     * 隐藏左边按钮
     */
    public void hidebtnLeft() {
        if (null != btn_left) {
            btn_left.setVisibility(View.GONE);
        }
    }

    /**
     * 隐藏右边按钮
     */
    public void hidebtn_right() {
        if (null != btn_right) {
            btn_right.setVisibility(View.GONE);
        }
    }

    /**
     * ui初始化之前的初始化
     */
    public void initData() {

    }

    /**
     * 监听事件
     */
    public void initListner() {
        // Tapping the left image first cancels requests tagged with what (0 unless
        // setCancleRequestSign was called) and then hands over to the host activity's back
        // handling.
        img_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RequestManager.getInstance().cancelRequest(what);
                getActivity().onBackPressed();
            }
        });

        img_clear_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires afterTextChanged, which then hides the clear icon.
                edit_search.setText("");
            }
        });


        edit_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon tracks the text. Typing "a" shows it, and deleting back to ""
                // hides it again.
                if (null != s && !StringUtil.isEmpty(s.toString())) {
                    img_clear_search.setVisibility(View.VISIBLE);
                } else {
                    img_clear_search.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * ui初始化
     */
    public void initUI() {

    }

    public void setRequestFailView() {

    }

    /**
     * Request sign used by the left-image listener; it defaults to 0 and is set through
     * setCancleRequestSign.
     */
    public int what;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle args) {
        // The base layout is inflated without a parent; the framework attaches the returned view
        // itself.
        view = inflater.inflate(R.layout.activity_base, null);
        ly_content = view.findViewById(R.id.ly_content);
        titleView = view.findViewById(R.id.top_view);
        tv_title = view.findViewById(R.id.tv_title);
        btn_left = view.findViewById(R.id.btn_left);
        tv_left = view.findViewById(R.id.tv_left);
        img_left = view.findViewById(R.id.img_left);
        btn_right = view.findViewById(R.id.btn_right);
        tv_right = view.findViewById(R.id.tv_right);
        img_right = view.findViewById(R.id.img_right);
        edit_search = view.findViewById(R.id.edit_search);
        img_clear_search = view.findViewById(R.id.img_clear_search);
        loading_view = view.findViewById(R.id.loading_view);
        layout_loading_view = view.findViewById(R.id.layout_loading_view);
        img_shadow = view.findViewById(R.id.img_shadow);
        view_no_data = view.findViewById(R.id.view_no_data);
        view_exception = view.findViewById(R.id.view_exception);
        // The hooks run only after every lookup, so overrides can use the view fields. The order
        // is data first, then UI, then listeners.
        initData();
        initUI();
        initListner();
        // The status bar colour is set to white whenever the view is created; onHiddenChanged
        // applies it again when the fragment is shown.
        StatusBarUtil.setStatusBarColor(getActivity(), R.color.app_white_color);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes this fragment from the default EventBus when its view is torn down.
        EventBus.getDefault().unregister(this);

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only the change to visible re-applies the status bar colour; becoming hidden does
        // nothing extra.
        if (!hidden) {
            StatusBarUtil.setStatusBarColor(getActivity(), R.color.app_white_color);
        }
    }

    /**
     * This method is final, so subclasses handle menu items through onOptionsItemSelectedCompat.
     * The home item is consumed here, returning true with no further action.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            return true;
        }
        return onOptionsItemSelectedCompat(item);
    }

    /**
     * By default no item is handled, so false is returned to the framework.
     */
    protected boolean onOptionsItemSelectedCompat(MenuItem item) {
        return false;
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
        // The listener stays registered, so injectListerner runs on the host activity on every
        // global layout pass, not just once. Reflection failures are printed and otherwise
        // ignored.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                try {
                    HookClickListener.injectListerner(getActivity());
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 设置与此界面相关的请求标志
     */
    public void setCancleRequestSign(int sign) {
        // The stored sign is read later by the left-image click listener.
        this.what = sign;
    }

    /**
     * 设置内容区域
     */
    public void setContentLayout(int layoutId) {
        // The layout is inflated through the activity's inflater without a parent. It is then
        // given FILL_PARENT params in both directions so it fills ly_content. Its background is
        // cleared so the ly_content background set by setLyContentBg shows through. Each call adds
        // another child. Before onCreateView, ly_content is null, so the view is kept in
        // contentView but not added.
        contentView = ((LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                layoutId, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT);
        contentView.setLayoutParams(params);
        contentView.setBackgroundDrawable(null);
        if (null != ly_content) {
            ly_content.addView(contentView);
        }
    }

    /**
     * The given view keeps its own layout params and background, and contentView is not updated.
     */
    public void setContentLayout(View layoutView) {
        if (null != ly_content) {
            ly_content.addView(layoutView);
        }
    }

    /**
     * 设置搜索框提示文本
     */
    public void setEditSearchHintText(String hintText) {
        if (null != edit_search) {
            edit_search.setHint(hintText);
        }
    }

    /**
     * 设置搜索框显示
     */
    public void setEditSearchVisibility(boolean visibility) {
        if (null != edit_search) {
            edit_search.setVisibility(visibility ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 设置请求地址
     */
    public void setExtraUrl(String url) {
        this.mWebUrl = url;
    }

    /**
     * 设置请求来源
     */
    public void setFromAction(String action) {
        this.fromAction = action;
        // The action is also written to the shared AppInfo singleton as its app code, so the
        // change reaches beyond this fragment.
        AppInfo.getInstance().setAppCode(action);
    }

    /**
     * 设置左边图片
     */
    public void setImgLeft(Drawable drawable) {
        if (null != img_left) {
            img_left.setImageDrawable(drawable);
        }
    }

    /**
     * 设置左边按钮显示
     */
    public void setImgLeftVisibility(boolean visibility) {
        if (null != img_left) {
            img_left.setVisibility(visibility ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 设置无内容图标
     */
    public void setImgNoContent(int resid) {
        view_no_data.setImgNoData(resid);
    }

    /**
     * 设置无内容图标
     */
    public void setImgNoContent(Bitmap bitmap) {
        view_no_data.setImgNoData(bitmap);
    }

    /**
     * 设置右边按钮显示
     */
    public void setImgRightVisibility(boolean visibility) {
        if (null != img_right) {
            img_right.setVisibility(visibility ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 设置左边图标
     */
    public void setImg_left(int imageres) {
        if (null != img_left) {
            img_left.setImageResource(imageres);
        }

    }

    /**
     * 设置右边图标
     */
    public void setImg_right(int imageres) {
        if (null != img_right) {
            img_right.setImageResource(imageres);
        }

    }

    /**
     * 设置右边图标
     */
    public void setImg_right(Drawable drawable) {
        if (null != img_right) {
            img_right.setImageDrawable(drawable);
        }

    }

    public void setIsFinishActivity(boolean isFinish) {
        // Forwards the flag to the DefaultLoadingDialog that DialogManager supplies for the host
        // activity.
        DialogManager.get(this.getActivity(), DefaultLoadingDialog.class).setIsFinishActivity(isFinish);
    }

    /**
     * 设置内容区域背景色
     */
    public void setLyContentBg() {
        // No null check, so this must run after onCreateView.
        ly_content.setBackgroundColor(getResources().getColor(
                R.color.app_bg_color));
    }

    /**
     * 设置标题
     */
    public void setTitle(int title) {
        // Resolves the string resource first. Unlike the String overload, it does not check
        // tv_title for null.
        tv_title.setText(getString(title));
    }

    /**
     * 设置标题
     */
    public void setTitle(String title) {
        if (null != tv_title) {
            tv_title.setText(title);
        }
    }

    /**
     * 设置文字左边按钮文字
     */
    public void setTvLeft(String str) {
        if (null != tv_left) {
            tv_left.setText(str);
        }
    }

    /**
     * 设置文字左边按钮显示
     */
    public void setTvLeftVisibility(boolean visibility) {
        if (null != tv_left) {
            tv_left.setVisibility(visibility ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 设置无内容文案
     */
    public void setTvNoContent(int resid) {
        view_no_data.setTvNoContent(resid);
    }

    /**
     * 设置无内容文案
     */
    public void setTvNoContent(String str) {
        view_no_data.setTvNoContent(str);
    }

    /**
     * 设置文字右边按钮显示
     */
    public void setTvRightVisibility(boolean visibility) {
        if (null != tv_right) {
            tv_right.setVisibility(visibility ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 设置文字左边按钮文字
     */
    public void setTv_left(int str) {
        if (null != tv_left) {
            tv_left.setText(str);
        }
    }

    /**
     * 设置文字右边按钮文字
     */
    public void setTv_right(int str) {
        if (null != tv_right) {
            tv_right.setText(str);
        }
    }

    /**
     * 设置文字右边按钮文字
     */
    public void setTv_right(String str) {
        if (null != tv_right) {
            tv_right.setText(str);
        }
    }

    /**
     * 设置按钮样式
     */
    public void setbtnLeftRes(int resid) {
        if (null != btn_left) {
            btn_left.setBackgroundResource(resid);
        }
    }

    /**
     * 设置按钮样式
     */
    public void setbtnLeftRes(Drawable drawable) {
        if (null != btn_left) {
            btn_left.setBackgroundDrawable(drawable);
        }
    }

    /**
     * 设置按钮样式
     */
    public void setbtn_rightRes(int resid) {
        if (null != btn_right) {
            btn_right.setBackgroundResource(resid);
        }
    }

    /**
     * 设置按钮样式
     */
    public void setbtn_rightRes(Drawable drawable) {
        if (null != btn_right) {
            btn_right.setBackgroundDrawable(drawable);
        }
    }

    public void showImageDialog(CharSequence title, Bitmap bitmap) {
    }

    /**
     * 提示弹层
     **/
    public void showMessageDialog(int title, int message) {
        // The resource overloads resolve their ids with getText, which keeps styled text. Each one
        // ends in the CharSequence pair version.
        showMessageDialog(getText(title), getText(message));
    }

    /**
     * 提示弹层
     **/
    public void showMessageDialog(int title, CharSequence message) {
        showMessageDialog(getText(title), message);
    }

    /**
     * 提示弹层
     **/
    public void showMessageDialog(CharSequence title, int message) {
        showMessageDialog(title, getText(message));
    }

    /**
     * 提示弹层
     **/
    public void showMessageDialog(CharSequence title, CharSequence message) {
        // Builds the dialog on the host activity with a single positive button labelled
        // R.string.know, and that button only dismisses the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());

        builder.setTitle(title);

        builder.setMessage(message);

        builder.setPositiveButton(R.string.know,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        // 创建对话框
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * 显示网路不佳文案
     */
    public void showNetWorkException() {
        // The exception view is shown with the no-network text. Unlike showNoDataView,
        // ly_content's visibility is left unchanged.
        view_exception.showExceptionView();
        view_exception.setTvException(R.string.no_net_work);
    }

    public void showNetWorkExceptionToast() {
        // Toast variant: the message is shown without touching the layout state.
        ToastUtil.showNoticeToast(getActivity(), getString(R.string.no_net_work));
    }

    /**
     * 显示nodata view
     */
    public void showNoDataView() {
        // The content area is hidden before the no-data view is shown; hideNoDataView reverses
        // both steps.
        ly_content.setVisibility(View.GONE);
        view_no_data.showNoDataView();
    }

    /**
     * 显示请求提示
     */
    public void showRequestLoading() {
        // Delegates to the LoadingView; hideRequestLoading is its counterpart.
        layout_loading_view.showRequestLoading();
    }

    /**
     * 显示请求超时文案
     */
    public void showTimeoutException() {
        view_exception.showExceptionView();
        // Reuses the same exception view as showNetWorkException with the server-exception text,
        // so either hide method clears it.
        view_exception.setTvException(R.string.server_exception);
    }

    public void showTimeoutExceptionToast() {
        ToastUtil.showNoticeToast(getActivity(), getString(R.string.server_exception));
    }

}
