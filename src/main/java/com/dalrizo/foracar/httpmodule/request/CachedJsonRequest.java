/*
 * Parses a response body into a JSONObject, can store it in ACache, and replaces an encrypted
 * desData string with its parsed JSON. onPreExecute copies the at, isCacheData and saveTime
 * request parameters into fields, and parseJsonResponse later uses them to choose the cache key
 * and lifetime. If any step throws, including invalid JSON, the caller gets a generic failure
 * object (succ and timeout false, plus a fixed notice message) instead of an exception.
 */
package com.dalrizo.foracar.httpmodule.request;

import com.dalrizo.foracar.appcommon.config.AppConfig;
import com.dalrizo.foracar.appcommon.utils.ACache;
import com.dalrizo.foracar.appcommon.utils.ContextUtil;
import com.dalrizo.foracar.appcommon.utils.DesUtilHelp;
import com.dalrizo.foracar.appcommon.utils.GsonUtil;
import com.dalrizo.foracar.appcommon.utils.LogUtil;
import com.dalrizo.foracar.appcommon.utils.StringUtil;
import com.dalrizo.foracar.httpmodule.model.HttpResponseCommonData;
import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.RestRequest;
import com.yanzhenjie.nohttp.rest.StringRequest;
import com.yanzhenjie.nohttp.tools.MultiValueMap;

import org.json.JSONObject;

public class CachedJsonRequest extends RestRequest {
    /**
     * Cache key from the at parameter; it stays null when that parameter is not sent.
     */
    private String cacheKey;
    private boolean useCache;
    /**
     * A value of zero or less selects the ACache put that takes no lifetime argument.
     */
    private int saveTime;
    /**
     * Response field names: succ marks success and desData holds the payload.
     */
    private String succKey = "succ";
    private String timeoutKey = "timeout";
    private String messageKey = "message";
    private String desDataKey = "desData";
    private String winTipKey = "winTip";
    /**
     * Kept so a cache key can be built from the URL when no at parameter exists.
     */
    private String url;
    public CachedJsonRequest(String url, RequestMethod requestMethod) {
        super(url, requestMethod);
        this.url = url;
        setAccept("application/json,application/xml,application/xhtml+xml,text/html;q=0.9,image/webp,*/*;q=0.8");
    }

    @Override
    public void onPreExecute() {
        // Parameter names match case-insensitively, null values are skipped, and for a repeated
        // key the last non-null value wins. A non-numeric saveTime makes Integer.parseInt throw
        // NumberFormatException out of this method.
        MultiValueMap<String, Object> keyValues = getParamKeyValues();

            for (String key : keyValues.keySet()) {
                for(Object value : keyValues.getValues(key)){
                    if(value != null){
                        LogUtil.d(key +":"+value.toString());
                        if("at".equalsIgnoreCase(key)){
                            cacheKey = value.toString();
                        }
                        if("isCacheData".equalsIgnoreCase(key)){
                            useCache = Boolean.parseBoolean(value.toString());
                        }
                        if("saveTime".equalsIgnoreCase(key)){
                            saveTime = Integer.parseInt(value.toString());
                        }
                    }
                }
        }
    }
    @Override
    public Object parseResponse(Headers responseHeaders, byte[] responseBody) throws Exception {
        return parseJsonResponse(responseHeaders, responseBody);
    }



    public JSONObject parseJsonResponse(Headers responseHeaders, byte[] responseBody){
        // Decodes the bytes using StringRequest's charset handling before JSON parsing.
        String string = StringRequest.parseResponseString(responseHeaders, responseBody);
        try{
            JSONObject jsonObject= new JSONObject(string);
            //对加密文本的解析
            if(jsonObject.has(desDataKey) && !StringUtil.isEmpty(jsonObject.getString(desDataKey))){

                // Caching here needs a non-empty at key, isCacheData true and succ true. If succ
                // is missing or not a boolean, the get or cast throws and the catch returns the
                // generic failure. The object is stored before desData is replaced below, so the
                // cache keeps the encrypted string.
                if(!StringUtil.isEmpty(cacheKey) && useCache){
                    if(jsonObject.has(desDataKey) && (Boolean)jsonObject.get(succKey)){
                        //这里判断是否自定义缓存时间
                        if(saveTime>0){
                            ACache.get(ContextUtil.getContext()).put(cacheKey,jsonObject,saveTime);
                        }else{
                            ACache.get(ContextUtil.getContext()).put(cacheKey,jsonObject);
                        }
                    }
                }

                JSONObject data = null;
                // In debug mode desData is already plain JSON text; otherwise it is DES-decrypted
                // with DesUtilHelp first.
                if(AppConfig.debugMode){
                    data = new JSONObject(jsonObject.getString(desDataKey));
                }else{
                    String desData = DesUtilHelp.decrypt("DES_KEY_PLACEHOLDER",jsonObject.getString("desData"));
                    data = new JSONObject(desData);
                }

                // Replaces the string with the parsed object so callers read desData as JSON.
                jsonObject.put("desData",data);

            }else{
                String cacheKey = "";
                if(useCache){
                    if(!StringUtil.isEmpty(this.cacheKey)){
                        cacheKey = this.cacheKey;

                    }else if(!StringUtil.isEmpty(url)){
                        if(url.indexOf("?")>-1){
                            cacheKey = url.substring(0,url.indexOf("?"));
                        }else{
                            cacheKey = url;
                        }
                    }
                    if(saveTime>0){
                        ACache.get(ContextUtil.getContext()).put(cacheKey,jsonObject,saveTime);
                    }else{
                        ACache.get(ContextUtil.getContext()).put(cacheKey,jsonObject);
                    }
                }

            }

            return jsonObject;
        }catch (Throwable ex){
            HttpResponseCommonData commonData = new HttpResponseCommonData();
            commonData.succ = false;
            commonData.timeout = false;
            commonData.message = "网络正在开小差，请稍后再试";
            // Round-trips through Gson into a map so the JSONObject has HttpResponseCommonData's
            // field names.
            return new JSONObject(GsonUtil.GsonToMaps(GsonUtil.GsonString(commonData)));
        }

    }

}
