/*
 * Feedback screen where the user types up to 300 characters and submits them through
 * UserInfoPresenter; the router annotation puts it behind a login condition. initUI finds the
 * views and creates the presenter, and initListner needs those views, so it must run after initUI.
 * initListner wires a text watcher that shows the character count and trims text past the limit.
 * It also wires the title bar's right button, which validates the input and then submits it.
 * Network, timeout and response events arrive through EventBus once initData registers this
 * activity, and each is passed to the presenter.
 */
package com.dalrizo.foracar.user.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalrizo.foracar.appcommon.customView.ToastUtil;
import com.dalrizo.foracar.appcommon.event.BizTypeEvent;
import com.dalrizo.foracar.appcommon.event.StatusEvent;
import com.dalrizo.foracar.appcommon.utils.StringUtil;
import com.dalrizo.foracar.baseviewmodule.view.activity.BaseActivity;
import com.dalrizo.foracar.httpmodule.event.ResponseWrapper;
import com.dalrizo.foracar.user.R;
import com.dalrizo.foracar.user.presenter.UserInfoPresenter;
import com.dalrizo.router.WPageRouter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@WPageRouter(service = "page", page = "feedback", condition = "login")
public class FeedBackActivity extends BaseActivity implements TitledView {

    private EditText feedbackEdit;
    /**
     * Set only when checkInput succeeds, so it stays null until then; getFeedbackContent returns
     * it.
     */
    private String content;
    private TextView wordCountView;

    private int selectionStart ;
    private int selectionEnd ;
    //最大不超过300
    private final int maxLength = 300 + 1;
    /**
     * Captured in beforeTextChanged and read in afterTextChanged to decide whether the text has
     * reached maxLength.
     */
    private CharSequence lastText;
    private Context context;
    private UserInfoPresenter presenter;

    public void submitFeedback(){
        if (presenter != null){
            presenter.submitFeedback();
        }
    }


    /**
     * Rejects null or empty text with a notice toast. On success it copies the text into content,
     * so getFeedbackContent returns exactly the text that was checked.
     */
    public boolean checkInput(){
        if (feedbackEdit.getText() == null || StringUtil.isEmpty(feedbackEdit.getText().toString())){
            ToastUtil.showNoticeToast(context,R.string.input_feedback_hint);
            return false;
        }
        content = feedbackEdit.getText().toString();
        return true;
    }

    @Override
    public String getFeedbackContent() {
        return content;
    }

    @Override
    public void initData() {
        super.initData();
        // This registration lets the three onEventMainThread handlers below receive their events.
        EventBus.getDefault().register(this);
    }

    @Override
    public void initListner() {
        super.initListner();
        feedbackEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                lastText = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the raw length, so after a paste it can briefly read 301 or more; the
                // trimming setText then triggers this callback again with the trimmed length.
                wordCountView.setText(s.length() + "");
            }

            @Override
            public void afterTextChanged(Editable s) {
                selectionStart = feedbackEdit.getSelectionStart();
                selectionEnd = feedbackEdit.getSelectionEnd();
                // maxLength is 300 + 1, so trimming starts once the text reaches 301 characters
                // and leaves 300. For example, with 305 characters and the caret at the end, the
                // delete runs from 305 - 5 = 300 to 305.
                if (lastText.length() >= maxLength){
                    ToastUtil.show(getApplicationContext(), getString(R.string.input_num_over));
                    // Removes the characters past the limit before the caret, and the selected
                    // range, in one step. A caret nearer 0 than the excess would give a start
                    // below 0.
                    s.delete(selectionStart - (s.length() - maxLength + 1), selectionEnd);
                    // The start is copied first because setText re-enters this watcher, and that
                    // pass overwrites selectionStart and selectionEnd.
                    int tempSelection = selectionStart;
                    // setText starts this watcher again; it stops as the text is now within the limit.
                    feedbackEdit.setText(s);
                    feedbackEdit.setSelection(tempSelection);
                }
            }
        });

        getTv_right().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submission runs only after checkInput has stored the content.
                if (checkInput()){
                    submitFeedback();
                }
            }
        });
    }

    @Override
    public void initUI() {
        super.initUI();
        setContentLayout(R.layout.activity_feedback);
        // The toasts in checkInput use this context.
        context = this;
        setLyContentBg();
        setImgLeftVisibility(true);
        setTvRightColor(ContextCompat.getColor(this, R.color.app_main_color));
        setTitle(R.string.feedback);
        setTv_right(R.string.feedback_commit);
        setTvRightVisibility(true);
        feedbackEdit = (EditText) findViewById(R.id.edit_feedback_content);
        wordCountView = (TextView) findViewById(R.id.tv_total_word_num);
        // Every other method checks presenter for null before using it, so nothing reaches the
        // presenter before this line runs.
        presenter = new UserInfoPresenter(this);
    }

    @Subscribe
    public void onEventMainThread(BizTypeEvent bizTypeEvent) {
        // Exceptions from the presenter are caught and printed here, so they do not escape this
        // subscriber. The two handlers below do the same.
        try {
            if (presenter != null){
                presenter.onNetworkError(bizTypeEvent);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Subscribe
    public void onEventMainThread(StatusEvent event) {
        try {
            if (presenter != null){
                presenter.onTimeoutError(event);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Subscribe
    public void onEventMainThread(ResponseWrapper responseWrapper) {
        try {
            if (presenter != null){
                presenter.onFeedbackSubmitted(responseWrapper);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
