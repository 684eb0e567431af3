/*
 * Debug screen for editing the server address used by the HTTP layer. initUI fills the field with
 * AppInfo.gatewayUrl. Each edit immediately rewrites AppInfo.gatewayUrl, apiHost and uploadUrl.
 * Leaving through the title-bar back image or the back key saves the text under
 * debug-server-app-portal, clears ApiRequest.cookies and NoHttp's cookie store, then goes back.
 * initListner uses addressInput, so initUI must run first.
 */
package com.dalrizo.foracar.user.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.dalrizo.foracar.appcommon.utils.LogUtil;
import com.dalrizo.foracar.appcommon.utils.SharedPreferencesHelper;
import com.dalrizo.foracar.baseviewmodule.view.activity.BaseActivity;
import com.dalrizo.foracar.httpmodule.config.AppInfo;
import com.dalrizo.foracar.httpmodule.request.ApiRequest;
import com.dalrizo.foracar.user.R;
import com.yanzhenjie.nohttp.NoHttp;

public class TestAddressActivity extends BaseActivity {

    private ImageView testImageView;

    private String pngDataUrl = "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAFAAAABQAQAAAACmas8AAAACMUlEQVR42mP4DwcMdGY+MN3Hxs8pwQ9kvt9df+n3++j3QOaLhVwvRJOk9EHMtf3RG6SjwMyF3ztEim6BmO+X3CvesG83SO0DrVVAsAJkwv9Xbx93n3gPMveF8ZQCAfsZ9kDmmzKd09w/34EUvJ6ZMP3bVub5QOavKH7xJQo9INHny9avlNu+G6Tt09FVwTYVviDRb1qOP4vsm++DbLu55SLrkQ0gi38yvIqfZVp7Hsh8dVf6ucyPdyDmV95P0z/JV4Jse151yC39igPIiv/WnoI3wo3zgcwn7y/1p19KAan9pfWHqzFkZTyIGXvSpT4lbT3IZSJ9N0+EXwW54eulYI7lj9NBbnjE232AaXoDyLA3T5czt3LoyYNctvKK1RzjrHog89+DLadbs8+BwuEdz/MC2eUNIAUPS9Xyjjk4gph/pht73Pz+AuSLTyU31tsneoLMfbCFlc3QXA/koXeZyvpvj94CO13i8t55pbb7QU4/GZH19tNjkNpXCtv+SOjbgER/1r/79J7rEoj5nNV/T9XsLSA3/Aje759iXAxS+1f/6w7j9+tAfvt8ZurLCA1mkBs+sQrt2DI3DST6yrfotEiwP8ji1/wTJ2+eOx3ktwd/v6zUZjgNEv3ftmqCQXwCyL3/XzQf3l15DhR8DyysHm0xWwUy4f2ChNdLjvSB08MiHgW7zQqQBCMUUFPoBnLOi8Ubyr1Ee0Eh+X7HtkmsPlNBfnug7BsXVNh9n+4JHBsTAF7FUM13lRORAAAAAElFTkSuQmCCiVBORw0KGgoAAAANSUhEUgAAAFAAAABQAQAAAACmas8AAAACMUlEQVR42mP4DwcMdGY+MN3Hxs8pwQ9kvt9df+n3++j3QOaLhVwvRJOk9EHMtf3RG6SjwMyF3ztEim6BmO+X3CvesG83SO0DrVVAsAJkwv9Xbx93n3gPMveF8ZQCAfsZ9kDmmzKd09w/34EUvJ6ZMP3bVub5QOavKH7xJQo9INHny9avlNu+G6Tt09FVwTYVviDRb1qOP4vsm++DbLu55SLrkQ0gi38yvIqfZVp7Hsh8dVf6ucyPdyDmV95P0z/JV4Jse151yC39igPIiv/WnoI3wo3zgcwn7y/1p19KAan9pfWHqzFkZTyIGXvSpT4lbT3IZSJ9N0+EXwW54eulYI7lj9NBbnjE232AaXoDyLA3T5czt3LoyYNctvKK1RzjrHog89+DLadbs8+BwuEdz/MC2eUNIAUPS9Xyjjk4gph/pht73Pz+AuSLTyU31tsneoLMfbCFlc3QXA/koXeZyvpvj94CO13i8t55pbb7QU4/GZH19tNjkNpXCtv+SOjbgER/1r/79J7rEoj5nNV/T9XsLSA3/Aje759iXAxS+1f/6w7j9+tAfvt8ZurLCA1mkBs+sQrt2DI3DST6yrfotEiwP8ji1/wTJ2+eOx3ktwd/v6zUZjgNEv3ftmqCQXwCyL3/XzQf3l15DhR8DyysHm0xWwUy4f2ChNdLjvSB08MiHgW7zQqQBCMUUFPoBnLOi8Ubyr1Ee0Eh+X7HtkmsPlNBfnug7BsXVNh9n+4JHBsTAF7FUM13lRORAAAAAElFTkSuQmCC";

    @Override
    public void initListner() {
        super.initListner();

        // Only afterTextChanged does any work. The other two callbacks are required by TextWatcher
        // and left empty.
        addressInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                AppInfo.gatewayUrl = editable.toString();
                AppInfo.apiHost = editable.toString();
                AppInfo.uploadUrl = editable.toString().split("/app/")[0]+ "/app/upload.do";
            }
        });

        // The title-bar back image saves the address and resets cookies in the same way as the
        // back key in onKeyDown.
        getImg_left().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.d("-----record-----serverIp"+addressInput.getText().toString());
                SharedPreferencesHelper.getInstance().saveData("debug-server-app-portal", addressInput.getText().toString());
                // Clearing both cookie holders means requests to the new address start without
                // cookies collected from the previous one.
                ApiRequest.cookies = null;
                NoHttp.getInitializeConfig().getCookieManager().getCookieStore().removeAll();
                TestAddressActivity.this.onBackPressed();
            }
        });
    }

    /**
     * Assigned in initUI and used by the listeners, so it stays null until initUI has run.
     */
    private EditText addressInput;

    @Override
    public void initUI() {
        super.initUI();
        setContentLayout(R.layout.activity_test_address);
        addressInput = (EditText)this.findViewById(R.id.et_app_portal);
        // The field starts out showing the gateway URL currently in use.
        addressInput.setText(AppInfo.gatewayUrl);

        setLyContentBg();
        setImgLeftVisibility(true);
        setTitle("测试地址修改");

        String weexAddr = (String) SharedPreferencesHelper.getInstance().getData("weex-debug-addr", "");
        testImageView = (ImageView)this.findViewById(R.id.iv_test);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so super does not handle it a second time after
        // onBackPressed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            LogUtil.d("-----record-----serverIp"+addressInput.getText().toString());
            SharedPreferencesHelper.getInstance().saveData("debug-server-app-portal", addressInput.getText().toString());
            ApiRequest.cookies = null;
            NoHttp.getInitializeConfig().getCookieManager().getCookieStore().removeAll();
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
