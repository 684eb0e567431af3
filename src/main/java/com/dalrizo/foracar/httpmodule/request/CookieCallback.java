/*
 * Success callback that logs the JSON body and copies the cookies NoHttp's cookie store holds for
 * the url field into the shared ApiRequest.cookies field. Failures are ignored.
 */
package com.dalrizo.foracar.httpmodule.request;

import com.dalrizo.foracar.appcommon.utils.LogUtil;
import com.dalrizo.foracar.appcommon.utils.StringUtil;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.rest.Response;

import java.net.URI;
import java.net.URISyntaxException;

import org.json.JSONObject;

public class CookieCallback implements ResponseCallback<JSONObject>{
    private String url;

    @Override
    public void onSuccess(int what, Response<JSONObject> response) {

        LogUtil.d(response.get().toString());
        //缓存cookie
        if(!StringUtil.isEmpty(url)){
            URI uri = null;
            try {
                // A malformed URL is only printed and skipped, leaving ApiRequest.cookies
                // unchanged.
                uri = new URI(url);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
            if(uri != null){
                ApiRequest.cookies = NoHttp.getInitializeConfig().getCookieStore().get(uri);
            }

        }

    }

    @Override
    public void onFailure(int what, Response<JSONObject> response) {

    }
}
