package com.dalrizo.foracar.user.view.modifyCell;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.dalrizo.foracar.baseviewmodule.view.BaseView;

/**
 * 更换号码，核对用户
 */
public interface ModifyCellVerifyView extends BaseView {

    //获取手机号码
    public String getPhone();

    //获取验证码
    public String getAuthCode();

    //获取短信验证码按钮
    public TextView getSmsButton();

    //获取语音验证码倒计时
    public CountDownTimer getVoiceTimer();

    //获取短信验证码倒计时
    public CountDownTimer getSmsTimer();

    //获取语音验证码按钮
    public TextView getVoiceButton();

    //进入绑定新手机页面
    public void goToBindNewCell();

    //获取验证类型
    public String getVerifyType();

    //获取工单ID
    public String getWorkOrderId();
}
