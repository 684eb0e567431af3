/*
 * Screen where the user enters name, ID number, bank card number and reserved phone to bind a
 * card. initUI inflates the layout, binds the widgets and creates a BankCardPresenter, then asks
 * it to load bind info; initData registers the activity with EventBus and reads platformId from
 * the intent. The bind button validates input locally, hides the keyboard and hands off to the
 * presenter, while the BindBankCardView getters expose the entered values. Network replies arrive
 * as EventBus events and each handler forwards its event to the presenter. A TextWatcher groups
 * the card number in fours as it is typed.
 */
package com.dalrizo.foracar.user.view.bankCard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrizo.foracar.appcommon.customView.ToastUtil;
import com.dalrizo.foracar.appcommon.customView.dialog.BtnTwoDialog;
import com.dalrizo.foracar.appcommon.customView.dialog.DialogManager;
import com.dalrizo.foracar.appcommon.event.BizTypeEvent;
import com.dalrizo.foracar.appcommon.event.StatusEvent;
import com.dalrizo.foracar.appcommon.utils.StringUtil;
import com.dalrizo.foracar.baseviewmodule.view.activity.BaseActivity;
import com.dalrizo.foracar.user.R;
import com.dalrizo.foracar.user.event.UserAccountDataEvent;
import com.dalrizo.foracar.user.event.deposit.BindCardResultDataEvent;
import com.dalrizo.foracar.user.event.deposit.DepositCardInitDataEvent;
import com.dalrizo.foracar.user.presenter.BankCardPresenter;
import com.dalrizo.router.WPageRouter;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Registers this screen with the page router as page bindcard with a login condition; the transfer
 * maps a platformId parameter, which initData reads as the platformId intent extra.
 */
@WPageRouter(service = "page", page = "bindcard", condition = "login",
        transfer = "platformId=platformId ")
public class BindBankCardActivity extends BaseActivity implements BindBankCardView {

    /**
     * Root of the form; hideSoftInput uses its window token.
     */
    private LinearLayout contentLayout;
    private EditText userNameEdit;
    private EditText userIdEdit;
    private EditText bankNoEdit;
    private EditText phoneEdit;
    private Button authCodeButton;
    private EditText authCodeEdit;
    private Button bindButton;
    private LinearLayout checkSupportLayout;

    private ImageView scanImage;

    /**
     * Created in initUI; each presenter call in this class null-checks it, so calls or events
     * arriving before then are dropped instead of failing.
     */
    private BankCardPresenter presenter;
    /**
     * Set to this activity in initData and used for toasts, intents and the permission dialogs,
     * which cast it to Activity.
     */
    private Context context;

    private final int requestCode = 100;


    /**
     * Called at the end of initUI, once the presenter exists and every field has been looked up.
     */
    private void loadBindInfo() {
        if (presenter != null) {
            presenter.loadBindInfo();
        }
    }

    /**
     * The bind button calls this only after checkInput passes and the keyboard is hidden.
     */
    public void submitBindCard() {
        if (presenter != null) {
            presenter.submitBindCard();
        }
    }

    /**
     * Shows the keyboard for the given field one second later; each call creates a new Timer whose
     * task runs on that Timer's own background thread.
     */
    @Override
    public void showKeyboard(final EditText editText) {
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) editText.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(editText, 0);
            }

        }, 1000);
    }

    /**
     * Checks name, ID number, card number and phone in that order, stopping at the first problem
     * with a toast and returning false; true means every checked field passed.
     */
    public boolean checkInput() {
        if (StringUtil.isEmpty(userNameEdit.getText().toString())) {
            ToastUtil.showNoticeToast(context, getString(R.string.please_input_name));
            return false;
        }

        if (StringUtil.isEmpty(userIdEdit.getText().toString())) {
            ToastUtil.showNoticeToast(context, getString(R.string.please_input_id));
            return false;
        }

        if (StringUtil.isEmpty(bankNoEdit.getText().toString())) {
            ToastUtil.showNoticeToast(context, R.string.input_bank_card_no);
            return false;
        }

        if (StringUtil.isEmpty(phoneEdit.getText().toString())) {
            ToastUtil.showNoticeToast(context, R.string.input_bank_reserved_cell);
            return false;
        }

        // Only the character count is tested, so any 11 characters pass, while a 10-character
        // entry such as 0123456789 is rejected with the full-number toast.
        if (phoneEdit.getText().toString().length() < 11) {
            ToastUtil.showNoticeToast(context, getString(R.string.input_total_phone_num));
            return false;
        }
        return true;
    }


    @Override
    public String getUserName() {
        return userNameEdit.getText().toString();
    }

    @Override
    public String getUserIdNo() {
        return userIdEdit.getText().toString();
    }

    @Override
    public String getBankCardNo() {
        // Removes the grouping spaces the watcher inserts, so 1234 5678 9012 is returned as
        // 123456789012.
        return bankNoEdit.getText().toString().replaceAll(" ", "");
    }

    @Override
    public String getReservedPhone() {
        return phoneEdit.getText().toString();
    }

    @Override
    public LinearLayout getContentLayout() {
        return contentLayout;
    }

    @Override
    public EditText getBankNoEdit() {
        return bankNoEdit;
    }

    /**
     * Does nothing until initUI has found contentLayout; otherwise hides the keyboard through that
     * view's window token.
     */
    @Override
    public void hideSoftInput() {
        if (contentLayout != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(contentLayout.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);

        }
    }

    @Override
    public TextView getUserIdView() {
        return userIdEdit;
    }


    /**
     * Registration lets the onEventMainThread handlers below receive network results.
     */
    @Override
    public void initData() {
        super.initData();
        context = this;
        EventBus.getDefault().register(this);
        platformId = getIntent().getStringExtra("platformId");

    }

    @Override
    public void initListner() {
        super.initListner();

        // Opens BankSupportActivity, passing platformId on under the same extra name.
        checkSupportLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, BankSupportActivity.class);
                intent.putExtra("platformId", platformId);
                startActivity(intent);

            }
        });

        // Validation runs first, so an invalid form never reaches the presenter.
        bindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkInput()) {
                    hideSoftInput();
                    submitBindCard();
                }
            }
        });

        // Reformats the card number into space-separated groups of four while keeping the cursor
        // in step; the fields carry state across the three callbacks of a single edit.
        bankNoEdit.addTextChangedListener(new TextWatcher() {
            int lastLength = 0;
            int currentLength = 0;
            // True from onTextChanged until the end of afterTextChanged for an edit that needs
            // reformatting; it also keeps the nested callbacks caused by setText from reformatting
            // again.
            boolean textChanged = false;
            int cursorPos = 0;
            private StringBuffer textBuffer = new StringBuffer();
            private char[] charBuffer;
            // Spaces present before the edit, compared with the spaces inserted afterwards to
            // decide how far to move the cursor.
            int spaceCount = 0;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                lastLength = s.length();
                if (textBuffer.length() > 0) {
                    textBuffer.delete(0, textBuffer.length());
                }

                spaceCount = 0;
                for (int j = 0; j < s.length(); j++) {
                    if (s.charAt(j) == ' ') {
                        spaceCount++;
                    }
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                currentLength = s.length();
                textBuffer.append(s.toString());
                // Reformat only when the length changed and is over 3; during the nested call that
                // setText causes, textChanged is still true, so this evaluates to false.
                textChanged = (currentLength != lastLength)
                        && currentLength > 3
                        && !textChanged;
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (textChanged) {
                    int index = 0;
                    // Cursor position as the edit left it, before any spaces move.
                    cursorPos = bankNoEdit.getSelectionEnd();
                    // 所有空格去除
                    while (index < textBuffer.length()) {
                        if (textBuffer.charAt(index) == ' ') {
                            textBuffer.deleteCharAt(index);
                        } else {
                            index++;
                        }
                    }
                    // 每4位插入一个空格
                    index = 0;
                    int count = 0;
                    while (index < textBuffer.length()) {

                        // Indices are checked after earlier insertions, so spaces fall after every
                        // fourth digit, and only while the index is inside the text, so no
                        // trailing space is added. 12345678 becomes 1234 5678, and digits after
                        // the sixteenth stay in one final group.
                        if (index == 4 || index == 9 || index == 14 || index == 19) {
                            textBuffer.insert(index, ' ');
                            count++;
                        }
                        index++;
                    }
                    // Move the cursor right by the spaces gained: typing a fifth digit turns 1234
                    // into 1234 5, one space against none, so cursor 5 becomes 6. When spaces are
                    // lost the cursor only gets clamped.
                    if (count > spaceCount) {
                        cursorPos += (count - spaceCount);
                    }

                    charBuffer = new char[textBuffer.length()];
                    textBuffer.getChars(0, textBuffer.length(), charBuffer, 0);
                    String str = textBuffer.toString();
                    // Keeps the cursor inside the new text: deleting the 5 from 1234 5 strips to
                    // 1234, so cursor 5 is cut to 4.
                    if (cursorPos > str.length()) {
                        cursorPos = str.length();
                    } else if (cursorPos < 0) {
                        cursorPos = 0;
                    }

                    // setText runs this watcher again; the nested onTextChanged sees textChanged
                    // still true and sets it false, so the nested afterTextChanged does nothing
                    // and this pass then restores the cursor.
                    bankNoEdit.setText(str);
                    Editable e = bankNoEdit.getText();
                    Selection.setSelection(e, cursorPos);
                    textChanged = false;
                }
            }
        });

        // Requests the camera permission at runtime; the rationale, denied and
        // granted-but-not-held cases all show the same reminder dialog, whose go-setting button
        // opens this app's system settings page.
        scanImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AndPermission.with(context)
                        .runtime()
                        .permission("android.permission.CAMERA")
                        .rationale(new Rationale<List<String>>() {
                            /**
                             * 如果被拒绝就显示提醒弹窗
                             */
                            @Override
                            public void showRationale(Context context, List<String> list,
                                    RequestExecutor executor) {
                                // The cast to Activity holds because initData sets context to this
                                // activity.
                                DialogManager.get((Activity) BindBankCardActivity.this.context,
                                        BtnTwoDialog.class).show(BindBankCardActivity.this
                                                        .getString(R.string.kindly_remind),
                                        BindBankCardActivity.this.getString(R.string
                                                .request_camera_permission), new
                                                View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        // A package: URI with this app's name makes
                                                        // ACTION_APPLICATION_DETAILS_SETTINGS open this
                                                        // app's own details page, where the permission can
                                                        // be granted.
                                                        Uri packageURI = Uri.parse("package:" +
                                                                BindBankCardActivity.this.context
                                                                        .getPackageName());
                                                        Intent intent = new Intent(Settings
                                                                .ACTION_APPLICATION_DETAILS_SETTINGS,
                                                                packageURI);
                                                        BindBankCardActivity.this.context
                                                                .startActivity(intent);
                                                    }
                                                }, BindBankCardActivity.this
                                                        .getString(R.string.go_setting), null,
                                        null);

                            }
                        })
                        .onDenied(new Action<List<String>>() {
                            // Runs when the user refuses and shows the same settings reminder.
                            @Override
                            public void onAction(List<String> strings) {
                                // 显示权限被拒绝的弹窗
                                DialogManager.get((Activity) BindBankCardActivity.this.context,
                                        BtnTwoDialog.class).show(BindBankCardActivity.this
                                                        .getString(R.string.kindly_remind),
                                        BindBankCardActivity.this.getString(R.string
                                                .request_camera_permission), new
                                                View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        Uri packageURI = Uri.parse("package:" +
                                                                BindBankCardActivity.this.context
                                                                        .getPackageName());
                                                        Intent intent = new Intent(Settings
                                                                .ACTION_APPLICATION_DETAILS_SETTINGS,
                                                                packageURI);
                                                        BindBankCardActivity.this.context
                                                                .startActivity(intent);
                                                    }
                                                }, BindBankCardActivity.this
                                                        .getString(R.string.go_setting), null,
                                        null);
                            }
                        })
                        .onGranted(new Action<List<String>>() {
                            @Override
                            public void onAction(List<String> data) {
                                //允许权限，再次确认是否真的拥有相机权限
                                if (!AndPermission.hasPermissions(BindBankCardActivity.this.context,
                                        "android.permission.CAMERA")) {
                                    DialogManager.get((Activity) BindBankCardActivity.this.context,
                                            BtnTwoDialog.class).show(BindBankCardActivity.this
                                                            .getString(R.string.kindly_remind),
                                            BindBankCardActivity.this.getString(R.string
                                                    .request_camera_permission), new
                                                    View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            Uri packageURI = Uri.parse
                                                                    ("package:" +
                                                                            BindBankCardActivity
                                                                                    .this.context
                                                                                    .getPackageName
                                                                                            ());
                                                            Intent intent = new Intent(Settings
                                                                    .ACTION_APPLICATION_DETAILS_SETTINGS,
                                                                    packageURI);
                                                            BindBankCardActivity.this.context
                                                                    .startActivity(intent);
                                                        }
                                                    }, BindBankCardActivity.this
                                                            .getString(R.string.go_setting), null,
                                            null);
                                }
                            }
                        }).start();
            }
        });
    }

    /**
     * Inflates the layout into the base activity's content area, shows the left image and title,
     * then binds the widgets; the presenter is created last, so loading starts only after every
     * field is bound.
     */
    @Override
    public void initUI() {
        super.initUI();
        setContentLayout(R.layout.activity_bind_bank_card);
        this.setImgLeftVisibility(true);
        this.setTitle(R.string.bind_card);

        this.setLyContentBg();
        contentLayout = (LinearLayout) findViewById(R.id.layout_content);
        userNameEdit = (EditText) findViewById(R.id.tv_user_name);
        userIdEdit = (EditText) findViewById(R.id.tv_user_id);
        bankNoEdit = (EditText) findViewById(R.id.edit_user_bank_no);
        phoneEdit = (EditText) findViewById(R.id.edit_bank_reserved_cell);
        authCodeButton = (Button) findViewById(R.id.btn_get_auth_code);
        authCodeEdit = (EditText) findViewById(R.id.edit_auth_code);
        bindButton = (Button) findViewById(R.id.btn_bind_card);
        checkSupportLayout = (LinearLayout) findViewById(R.id.layout_check_support_bank);

        scanImage = (ImageView) findViewById(R.id.img_scan);
        presenter = new BankCardPresenter(this);
        loadBindInfo();
    }

    @Override
    public TextView getUserNameView() {
        return userNameEdit;
    }

    /**
     * Set from the launching intent in initData and null if that extra is absent; exposed through
     * getPlatformId and passed to BankSupportActivity.
     */
    private String platformId;

    @Override
    public String getPlatformId() {
        return platformId;
    }

    /**
     * Acts only on request code 11 with RESULT_OK, copying the bankNum extra into the card field;
     * the formatting watcher then groups it if it is over 3 characters and its length differs from
     * the previous text.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 11 && resultCode == RESULT_OK) {
            String filePath = data.getStringExtra("filePath");
            String bankNum = data.getStringExtra("bankNum");
            String confidence = data.getStringExtra("confidence");
            bankNoEdit.setText(bankNum);
        }
    }

    /**
     * Each subscriber hands its event type to the matching presenter method: network and timeout
     * errors, account data, bind result and card init data.
     */
    @Subscribe
    public void onEventMainThread(BizTypeEvent event) {
        if (presenter != null) {
            presenter.handleNetworkError(event);
        }
    }

    @Subscribe
    public void onEventMainThread(StatusEvent event) {
        if (presenter != null) {
            presenter.handleTimeoutError(event);
        }
    }

    @Subscribe
    public void onEventMainThread(UserAccountDataEvent event) {
        if (presenter != null) {
            presenter.onAccountData(event);
        }
    }

    @Subscribe
    public void onEventMainThread(BindCardResultDataEvent event) {
        if (presenter != null) {
            presenter.onBindCardResult(event);
        }
    }

    @Subscribe
    public void onEventMainThread(DepositCardInitDataEvent event) {
        if (presenter != null) {
            presenter.onCardInit(event);
        }
    }


}
