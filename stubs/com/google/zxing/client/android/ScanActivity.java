// Stand-in for the app maker's scan module's ScanActivity (com.google.zxing.client.android, not served: a
// camera scanner). There is no camera here, so the text to "scan" is:
//   - the intent extra EXTRA_SCAN_TEXT ("scan_text"): the result is posted at once and the screen closes; or
//   - without it, typed into the screen's text box and confirmed with its button.
// The result goes out on EventBus: started with the extra "type" (the user tab and settings pass "test")
// it posts ScanResultEvent, which those screens route; otherwise (opened as page/scan for a web or Weex
// page) it posts OneScanEvent, which hands the text back to the waiting page. Then it finishes.
package com.google.zxing.client.android;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import org.greenrobot.eventbus.EventBus;

public class ScanActivity extends Activity {

    public static final String EXTRA_SCAN_TEXT = "scan_text";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String text = getIntent().getStringExtra(EXTRA_SCAN_TEXT);
        if (!TextUtils.isEmpty(text)) {
            onScanned(text);
            return;
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        final EditText input = new EditText(this);
        input.setHint("输入要扫描的内容");
        root.addView(input);
        Button confirm = new Button(this);
        confirm.setText("确定");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String value = input.getText().toString().trim();
                if (!TextUtils.isEmpty(value)) {
                    onScanned(value);
                }
            }
        });
        root.addView(confirm);
        setContentView(root);
    }

    private void onScanned(String text) {
        postResult(text);
        finish();
    }

    protected void postResult(String text) {
        if (getIntent().hasExtra("type")) {
            EventBus.getDefault().post(new ScanResultEvent(text));
        } else {
            EventBus.getDefault().post(new OneScanEvent(text));
        }
    }
}
