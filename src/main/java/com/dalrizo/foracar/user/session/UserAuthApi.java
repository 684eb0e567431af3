/*
 * Sends user account requests to the gateway: SMS codes, SMS and password login, logout, feedback,
 * password setting, phone change, profile update, and fetching user info, config and login init
 * data. Every method builds a parameter map, creates an anonymous ApiRequest with
 * AppInfo.gatewayUrl, a method string and an integer, and executes it. Nothing is returned. On
 * success the whole JSON reply is mapped by GsonUtil onto a model class and posted on the default
 * EventBus, either in a dedicated event or in a ResponseWrapper tagged with the request's integer.
 * Failures post nothing from here.
 */
package com.dalrizo.foracar.user.session;

import com.dalrizo.foracar.appcommon.utils.GsonUtil;
import com.dalrizo.foracar.httpmodule.config.AppInfo;
import com.dalrizo.foracar.httpmodule.event.ResponseWrapper;
import com.dalrizo.foracar.httpmodule.model.HttpResponseCommonData;
import com.dalrizo.foracar.httpmodule.request.ApiRequest;
import com.dalrizo.foracar.user.event.LoginByPswEvent;
import com.dalrizo.foracar.user.event.LoginBysmsEvent;
import com.dalrizo.foracar.user.event.UserAccountDataEvent;
import com.dalrizo.foracar.user.event.UserConfigDataEvent;
import com.dalrizo.foracar.user.event.login.LoginInitDataEvent;
import com.dalrizo.foracar.user.event.login.SmsCodeDataEvent;
import com.dalrizo.foracar.user.event.modifyCell.ApplyWorkOrderIdDataEvent;
import com.dalrizo.foracar.user.model.UserAccountData;
import com.dalrizo.foracar.user.model.UserConfigData;
import com.dalrizo.foracar.user.model.login.LoginInitData;
import com.dalrizo.foracar.user.model.login.SmsCodeData;
import com.dalrizo.foracar.user.model.modifyCell.ApplyWorkOrderIdData;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Keeps no fields besides the singleton, so one instance serves all callers and the calls need no
 * set order.
 */
public class UserAuthApi {

    // UserAuthApi实例
    private static UserAuthApi instance;

    /**
     * Gets instance.
     *
     * @return the instance
     */
    public static synchronized UserAuthApi getInstance() {
        // Created on the first call. Because the method is synchronized, two threads calling at
        // once still share one instance.
        if (instance == null) {
            instance = new UserAuthApi();
        }
        return instance;
    }

    /**
     * 发送短信验证码
     *
     * @param mobile the mobile
     * @param authType the auth type
     */
    public void sendSmsCode(String mobile, String authType) {
        // HashMap keeps null values, so a null mobile or authType is put into the map unchanged.
        Map<String, Object> param = new HashMap<String, Object>();
        // 手机号
        param.put("mobile", mobile);
        //鉴权方式
        param.put("authType",authType);
        ApiRequest request = new ApiRequest(AppInfo.gatewayUrl, "auth.verify.send", param, 6) {
            @Override
            public void onFailure(int what, Response<JSONObject> response) {
                super.onFailure(what, response);
            }

            @Override
            public void onSuccess(int what, Response<JSONObject> response) {
                super.onSuccess(what, response);
                // The JSONObject is turned back into a string because GsonToBean parses text. The
                // whole reply, not a nested field, becomes SmsCodeData.
                JSONObject jsonObject = response.get();
                // authType is taken from the method argument and posted with the parsed data, so
                // subscribers get back the value this request was made with.
                EventBus.getDefault().post(new SmsCodeDataEvent(GsonUtil.GsonToBean(jsonObject.toString(),
                        SmsCodeData.class),authType));
            }
        };
        request.execute();
    }

    /**
     * 使用验证码登录
     *
     * @param mobile           the mobile
     * @param verifyCode       the verify code
     * @param smsDownCacheCode the sms down cache code
     */
    public void loginBySms(String mobile, String verifyCode, String smsDownCacheCode) {
        // userType is fixed at 1. loginByPassword sends the same mobile, userType and loginType
        // keys, so the two logins differ by the loginType value, the credential fields and the
        // method string.
        Map<String, Object> param = new HashMap<String, Object>();
        // 手机号
        param.put("mobile", mobile);
        //验证码
        param.put("verifyCode",verifyCode);
        //smsDownCacheCode
        param.put("smsDownCacheCode",smsDownCacheCode);
        // 用户类型
        param.put("userType", 1);
        // loginType:1密码登录，0验证码登录
        param.put("loginType", 0);
        ApiRequest request = new ApiRequest(AppInfo.gatewayUrl, "auth.verify.login", param,
                7) {
            @Override
            public void onFailure(int what, Response<JSONObject> response) {
                super.onFailure(what, response);
            }

            @Override
            public void onSuccess(int what, Response<JSONObject> response) {
                super.onSuccess(what, response);
                JSONObject jsonObject = response.get();
                // Parsed into UserAccountData, the model loginByPassword and fetchUserInfo also
                // use. It is wrapped in LoginBysmsEvent, so subscribers can tell an SMS login
                // apart from the other two.
                EventBus.getDefault().post(new LoginBysmsEvent(GsonUtil.GsonToBean(jsonObject.toString(),
                        UserAccountData.class)));
            }
        };
        request.execute();
    }

    /**
     * 意见反馈
     *
     * @param content  the content
     * @param userName the user name
     * @param mobile   the mobile
     * @param email    the email
     */
    public void submitFeedback(String content, String userName, String mobile, String email) {
        // All four keys are always put, even when an argument is null or empty; nothing is checked
        // here.
        Map<String, Object> param = new HashMap<String, Object>();
        // 内容
        param.put("content", content);
        //用户名
        param.put("userName",userName);
        //手机号
        param.put("mobile", mobile);
        //邮箱
        param.put("email", email);
        ApiRequest request = new ApiRequest(AppInfo.gatewayUrl, "user.feedBack", param,
                11) {
            @Override
            public void onFailure(int what, Response<JSONObject> response) {
                super.onFailure(what, response);
            }

            @Override
            public void onSuccess(int what, Response<JSONObject> response) {
                super.onSuccess(what, response);
                JSONObject jsonObject = response.get();
                // The reply is parsed only as a common result, so it goes out as a ResponseWrapper
                // tagged 11, the integer this request was built with. A subscriber receiving
                // ResponseWrapper from this class tells the calls apart by that tag: 11 feedback,
                // 21 login password, 52 phone change submit, 8 logout, 20 profile update.
                EventBus.getDefault().post(new ResponseWrapper(GsonUtil.GsonToBean(jsonObject.toString(),
                        HttpResponseCommonData.class),11));
            }
        };
        request.execute();
    }

    /**
     * 申请更改手机号
     *
     * @param mobile           the mobile
     * @param verifyCode       the verify code
     * @param smsDownCacheCode the sms down cache code
     * @param workOrderType    the work order type
     * @param workOrderId      the work order id
     */
    public void submitPhoneChangeApply(String mobile, String verifyCode, String smsDownCacheCode,
                                       String workOrderType,String workOrderId) {
        // Unlike submitPhoneChange, this call also sends workOrderType. Its reply is parsed into
        // ApplyWorkOrderIdData rather than a common result.
        Map<String, Object> param = new HashMap<String, Object>();
        // 手机号
        param.put("mobile", mobile);
        //验证码
        param.put("verifyCode",verifyCode);
        //smsDownCacheCode
        param.put("smsDownCacheCode", smsDownCacheCode);
        //workOrderType
        param.put("workOrderType", workOrderType);
        //workOrderId
        param.put("workOrderId", workOrderId);
        ApiRequest request = new ApiRequest(AppInfo.gatewayUrl, "workorder.phone.change.apply", param,
                51) {
            @Override
            public void onFailure(int what, Response<JSONObject> response) {
                super.onFailure(what, response);
            }

            @Override
            public void onSuccess(int what, Response<JSONObject> response) {
                super.onSuccess(what, response);
                JSONObject jsonObject = response.get();
                EventBus.getDefault().post(new ApplyWorkOrderIdDataEvent(GsonUtil.GsonToBean(jsonObject.toString(), ApplyWorkOrderIdData.class)));
            }
        };
        request.execute();
    }

    /**
     * 设置登录密码
     *
     * @param mobile           the mobile
     * @param passWord         the pass word
     * @param newPassWord      the new pass word
     * @param verifyCode       the verify code
     * @param smsDownCacheCode the sms down cache code
     * @param securityType     the security type
     */
    public void setLoginPassword(String mobile, String passWord, String newPassWord, String verifyCode, String smsDownCacheCode, String securityType) {
        // passWord, newPassWord, verifyCode, smsDownCacheCode and securityType are all sent
        // together, and nothing here checks which are filled. The caller must supply whatever
        // combination the chosen securityType needs.
        Map<String, Object> param = new HashMap<String, Object>();
        // 手机号
        param.put("mobile", mobile);
        //passWord
        param.put("passWord",passWord);
        //newPassWord
        param.put("newPassWord", newPassWord);
        //verifyCode
        param.put("verifyCode", verifyCode);
        //smsDownCacheCode
        param.put("smsDownCacheCode", smsDownCacheCode);
        //securityType
        param.put("securityType", securityType);
        ApiRequest request = new ApiRequest(AppInfo.gatewayUrl, "user.password.login.set", param,
                21) {
            @Override
            public void onFailure(int what, Response<JSONObject> response) {
                super.onFailure(what, response);
            }

            @Override
            public void onSuccess(int what, Response<JSONObject> response) {
                super.onSuccess(what, response);
                JSONObject jsonObject = response.get();
                // Tagged 21, matching the integer passed to this request's constructor.
                EventBus.getDefault().post(new ResponseWrapper(GsonUtil.GsonToBean(jsonObject.toString(),
                        HttpResponseCommonData.class),21));
            }
        };
        request.execute();
    }

    /**
     * 初始化登录信息
     */
    public void initLogin() {
        Map<String, Object> param = new HashMap<String, Object>();
        // Sends no parameters of its own; an empty map is passed because the constructor takes
        // one.
        ApiRequest request = new ApiRequest(AppInfo.gatewayUrl, "auth.init", param, 43) {
            @Override
            public void onFailure(int what, Response<JSONObject> response) {
                super.onFailure(what, response);
            }

            @Override
            public void onSuccess(int what, Response<JSONObject> response) {
                super.onSuccess(what, response);
                JSONObject jsonObject = response.get();
                EventBus.getDefault().post(new LoginInitDataEvent(GsonUtil.GsonToBean(jsonObject.toString(),LoginInitData.class)));
            }
        };
        request.execute();
    }

    /**
     * 使用密码登录
     *
     * @param mobile   the mobile
     * @param passWord the pass word
     */
    public void loginByPassword(String mobile, String passWord) {
        Map<String, Object> param = new HashMap<String, Object>();
        // 手机号
        param.put("mobile", mobile);
        //密码
        param.put("passWord",passWord);
        // 用户类型
        param.put("userType", 1);
        // loginType:1密码登录，0验证码登录
        param.put("loginType", 1);
        // Uses the method string auth.login, whereas the SMS login uses auth.verify.login.
        ApiRequest request = new ApiRequest(AppInfo.gatewayUrl, "auth.login", param, 14) {
            @Override
            public void onFailure(int what, Response<JSONObject> response) {
                super.onFailure(what, response);
            }

            @Override
            public void onSuccess(int what, Response<JSONObject> response) {
                super.onSuccess(what, response);
                JSONObject jsonObject = response.get();
                // Parsed into UserAccountData like the SMS login, but posted as LoginByPswEvent.
                // Code that reacts to either kind of login must subscribe to both event types.
                EventBus.getDefault().post(new LoginByPswEvent(GsonUtil.GsonToBean(jsonObject.toString(), UserAccountData.class)));
            }
        };
        request.execute();
    }

    /**
     * 提交更改手机号
     *
     * @param mobile           the mobile
     * @param verifyCode       the verify code
     * @param smsDownCacheCode the sms down cache code
     * @param workOrderId      the work order id
     */
    public void submitPhoneChange(String mobile, String verifyCode, String smsDownCacheCode, String workOrderId) {
        // Sends the same mobile, verifyCode, smsDownCacheCode and workOrderId keys as
        // submitPhoneChangeApply, but no workOrderType.
        Map<String, Object> param = new HashMap<String, Object>();
        // 手机号
        param.put("mobile", mobile);
        //验证码
        param.put("verifyCode",verifyCode);
        //smsDownCacheCode
        param.put("smsDownCacheCode", smsDownCacheCode);
        //workOrderId
        param.put("workOrderId", workOrderId);
        ApiRequest request = new ApiRequest(AppInfo.gatewayUrl, "workorder.phone.change.submit", param,
                52) {
            @Override
            public void onFailure(int what, Response<JSONObject> response) {
                super.onFailure(what, response);
            }

            @Override
            public void onSuccess(int what, Response<JSONObject> response) {
                super.onSuccess(what, response);
                JSONObject jsonObject = response.get();
                // Only a common result comes back, posted in a ResponseWrapper tagged 52.
                EventBus.getDefault().post(new ResponseWrapper(GsonUtil.GsonToBean(jsonObject.toString(),
                        HttpResponseCommonData.class),52));
            }
        };
        request.execute();
    }

    /**
     * 退出登录
     */
    public void logout() {
        // Only the server call is made here. The login data saved in LoginSessionStore is not
        // touched; clearing it is the separate clearLoginData call.
        Map<String, Object> param = new HashMap<String, Object>();
        ApiRequest request = new ApiRequest(AppInfo.gatewayUrl, "auth.logout", param, 8) {
            @Override
            public void onFailure(int what, Response<JSONObject> response) {
                super.onFailure(what, response);
            }

            @Override
            public void onSuccess(int what, Response<JSONObject> response) {
                super.onSuccess(what, response);
                JSONObject jsonObject = response.get();
                // Tagged 8, so a ResponseWrapper subscriber recognises a logout reply by that
                // number.
                EventBus.getDefault().post(new ResponseWrapper(GsonUtil.GsonToBean(jsonObject.toString(),
                        HttpResponseCommonData.class),8));
            }
        };

        request.execute();
    }

    /**
     * 更新用户信息
     *
     * @param imageUrl the image url
     * @param nickName the nick name
     */
    public void updateUserInfo(String imageUrl,String nickName) {
        // Both keys are always put, so a null for one field is sent in the map as null rather than
        // being left out.
        Map<String, Object> param = new HashMap<String, Object>();
        // photo 头像
        param.put("imageUrl", imageUrl);
        //nickname 昵称
        param.put("nickName",nickName);
        ApiRequest request = new ApiRequest(AppInfo.gatewayUrl, "user.info.change", param,
                20) {
            @Override
            public void onFailure(int what, Response<JSONObject> response) {
                super.onFailure(what, response);
            }
            @Override
            public void onSuccess(int what, Response<JSONObject> response) {
                super.onSuccess(what, response);
                JSONObject jsonObject = response.get();
                // Only a common result is parsed, tagged 20. In this class, fetchUserInfo is the
                // call that returns UserAccountData.
                EventBus.getDefault().post(new ResponseWrapper(GsonUtil.GsonToBean(jsonObject.toString(),
                        HttpResponseCommonData.class),20));
            }
        };
        request.execute();
    }

    /**
     * 获取用户信息
     */
    public void fetchUserInfo() {
        // Sends no parameters of its own. The reply becomes UserAccountData in a
        // UserAccountDataEvent, separate from the two login events that carry the same model.
        Map<String,Object> param = new HashMap<String,Object>();
        ApiRequest request = new ApiRequest(AppInfo.gatewayUrl,"user.info",param,12) {
            @Override
            public void onFailure(int what, Response<JSONObject> response) {
                super.onFailure(what, response);
            }

            @Override
            public void onSuccess(int what, Response<JSONObject> response) {
                super.onSuccess(what, response);
                JSONObject jsonObject = response.get();
                EventBus.getDefault().post(new UserAccountDataEvent(GsonUtil.GsonToBean(jsonObject.toString(),UserAccountData.class)));
            }
        };
        request.execute();
    }

    /**
     * 获取用户配置数据
     */
    public void fetchUserConfig() {
        Map<String,Object> param = new HashMap<String,Object>();
        // Uses the method string user.index, and the reply is posted as UserConfigData in a
        // UserConfigDataEvent. As with every call here, onFailure posts nothing, so a subscriber
        // waiting for config gets no event when the request fails.
        ApiRequest request = new ApiRequest(AppInfo.gatewayUrl,"user.index",param,19) {
            @Override
            public void onFailure(int what, Response<JSONObject> response) {
                super.onFailure(what, response);
            }

            @Override
            public void onSuccess(int what, Response<JSONObject> response) {
                super.onSuccess(what, response);
                JSONObject jsonObject = response.get();
                EventBus.getDefault().post(new UserConfigDataEvent(GsonUtil.GsonToBean(jsonObject.toString(), UserConfigData.class)));
            }
        };
        request.execute();
    }
}
