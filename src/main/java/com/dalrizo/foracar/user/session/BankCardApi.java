/*
 * Wraps four bank-card gateway calls: listing the cards supported for a platform, binding a card,
 * listing bound cards and fetching bind info. Each method fills a parameter map, builds an
 * anonymous ApiRequest against AppInfo.gatewayUrl with a method string and an integer, and
 * executes it. Nothing is returned: on success the whole JSON reply is mapped onto a model class
 * and posted, wrapped in a typed event, on the default EventBus. The one shared instance keeps no
 * state between calls.
 */
package com.dalrizo.foracar.user.session;

import com.dalrizo.foracar.appcommon.utils.GsonUtil;
import com.dalrizo.foracar.httpmodule.config.AppInfo;
import com.dalrizo.foracar.httpmodule.request.ApiRequest;
import com.dalrizo.foracar.user.event.deposit.BindCardResultDataEvent;
import com.dalrizo.foracar.user.event.deposit.DepositCardInitDataEvent;
import com.dalrizo.foracar.user.event.deposit.DepositClientCardDataEvent;
import com.dalrizo.foracar.user.event.deposit.SupportBankCardListDataEvent;
import com.dalrizo.foracar.user.model.deposit.BindCardResultData;
import com.dalrizo.foracar.user.model.deposit.DepositCardInitData;
import com.dalrizo.foracar.user.model.deposit.DepositClientCardData;
import com.dalrizo.foracar.user.model.deposit.SupportBankCardListData;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

// 银行卡API类
public class BankCardApi {
    /**
     * Created when the class loads, so getInstance needs no locking and never returns null.
     */
    private static BankCardApi instance = new BankCardApi();

    private BankCardApi(){

    }

    static public BankCardApi getInstance(){
        return instance;
    }

    //查询支持的银行卡
    public void querySupportBankCards(String platformId){
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("platformId", platformId);
        // Callers learn the result only by subscribing to SupportBankCardListDataEvent. onFailure
        // below just delegates to ApiRequest, so no event is posted from here when the request
        // fails.
        ApiRequest request = new ApiRequest(AppInfo.gatewayUrl, "bankcard.support.list", param, 39){

            @Override
            public void onFailure(int what, Response<JSONObject> response) {
                super.onFailure(what, response);
            }

            @Override
            public void onSuccess(int what, Response<JSONObject> response) {
                // super.onSuccess runs first, so the base class finishes its success handling
                // before subscribers see the event.
                super.onSuccess(what, response);
                // The parsed JSONObject is turned back into text because GsonToBean takes a
                // string. The whole body, not a nested field, is mapped onto the model.
                JSONObject jsonObject = response.get();
                EventBus.getDefault().post(new SupportBankCardListDataEvent(GsonUtil.GsonToBean(jsonObject.toString(), SupportBankCardListData.class)));
            }
        };
        request.execute();

    }



    //绑定银行卡
    public void bindBankCard(String bankAccount,String ownerIdNo,String ownerName,String mobile,String platformId){
        // HashMap accepts null values, so a null argument goes into the map as is rather than
        // failing here.
        Map<String, Object> param = new HashMap<String, Object>();
        // 银行账户
        param.put("bankAccount", bankAccount);
        // 身份证号
        param.put("ownerIdNo",ownerIdNo);
        // 所有人姓名
        param.put("ownerName", ownerName);
        // 手机号
        param.put("mobile", mobile);
        param.put("platformId", platformId);

        ApiRequest request = new ApiRequest(AppInfo.gatewayUrl, "bankcard.save", param, 37){

            @Override
            public void onFailure(int what, Response<JSONObject> response) {
                super.onFailure(what, response);
            }

            @Override
            public void onSuccess(int what, Response<JSONObject> response) {
                super.onSuccess(what, response);
                JSONObject jsonObject = response.get();
                // The bind outcome reaches callers only as a BindCardResultDataEvent.
                EventBus.getDefault().post(new BindCardResultDataEvent(GsonUtil.GsonToBean(jsonObject.toString(), BindCardResultData.class)));
            }
        };
        request.execute();

    }

    // 查询已添加的银行卡列表
    public void queryBankCards() {
        Map<String, Object> param = new HashMap<String, Object>();
        // Sends no parameters of its own; an empty map is passed because the constructor takes
        // one.
        ApiRequest request = new ApiRequest(AppInfo.gatewayUrl, "bankcard.list", param, 35) {
            @Override
            public void onFailure(int what, Response<JSONObject> response) {
                super.onFailure(what, response);
            }
            @Override
            public void onSuccess(int what, Response<JSONObject> response) {
                super.onSuccess(what, response);
                JSONObject jsonObject = response.get();
                EventBus.getDefault().post(new DepositClientCardDataEvent(GsonUtil.GsonToBean(jsonObject.toString(), DepositClientCardData.class)));
            }
        };
        request.execute();
    }

    // 查询绑卡信息
    public void queryBankCardInfo() {
        Map<String, Object> param = new HashMap<String, Object>();
        // Replies to bankcard.info are posted as DepositCardInitDataEvent, and replies to
        // bankcard.list above as DepositClientCardDataEvent. Subscribers must listen for those
        // types, not for names matching the method strings.
        ApiRequest request = new ApiRequest(AppInfo.gatewayUrl, "bankcard.info", param, 36) {
            @Override
            public void onFailure(int what, Response<JSONObject> response) {
                super.onFailure(what, response);
            }
            @Override
            public void onSuccess(int what, Response<JSONObject> response) {
                super.onSuccess(what, response);
                JSONObject jsonObject = response.get();
                EventBus.getDefault().post(new DepositCardInitDataEvent(GsonUtil.GsonToBean(jsonObject.toString(), DepositCardInitData.class)));
            }
        };
        request.execute();
    }
}
