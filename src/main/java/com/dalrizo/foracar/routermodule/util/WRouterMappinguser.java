/*
 * Registers the user module's pages under the "page" service: userinfo, setting, login,
 * modifyCell, bindcard, bankcard and feedback. Four of them carry the "login" condition, so
 * routing goes through the service's pre-task; setting, login and modifyCell open directly. None
 * declares parameter types, so every mapped parameter arrives as a String extra.
 */
package com.dalrizo.foracar.routermodule.util;

import android.support.v4.util.ArrayMap;

import java.util.Map;

/**
 * 描述：user 模块的页面映射<br>
 */
public final class WRouterMappinguser {
    public static final ArrayMap serviceMap = new ArrayMap();
    public static final ArrayMap pageMap = new ArrayMap();

    public static final void init () {
        initServiceMap();
        initPageMap();
        WRouter.serviceMap.putAll( (Map) serviceMap );
        WRouter.pageMap.putAll( (Map) pageMap );
    }

    private static final void initPageMap () {
        RouterPageInfo userinfo = new RouterPageInfo();
        userinfo.service="page";
        userinfo.pageName="userinfo";
        userinfo.pageClass="com.dalrizo.foracar.user.view.UserInfoActivity";
        // The condition travels with the entry; WRouter.execute can replace it for one call on a
        // copy.
        userinfo.condition ="login";
        pageMap.put(String.format("%s/%s",userinfo.service,userinfo.pageName),userinfo);

        RouterPageInfo setting = new RouterPageInfo();
        setting.service="page";
        setting.pageName="setting";
        setting.pageClass="com.dalrizo.foracar.user.view.SettingActivity";
        pageMap.put(String.format("%s/%s",setting.service,setting.pageName),setting);
        
        RouterPageInfo login = new RouterPageInfo();
        login.service="page";
        // Has no condition, so it opens without a pre-task.
        login.pageName="login";
        login.pageClass="com.dalrizo.foracar.user.view.LoginActivity";
        pageMap.put(String.format("%s/%s",login.service,login.pageName),login);
        
        RouterPageInfo modifyCell = new RouterPageInfo();
        modifyCell.service="page";
        modifyCell.pageName="modifyCell";
        modifyCell.pageClass="com.dalrizo.foracar.user.view.modifyCell.ModifyCellFrontActivity";
        pageMap.put(String.format("%s/%s",modifyCell.service,modifyCell.pageName),modifyCell);
        
        RouterPageInfo bindCard = new RouterPageInfo();
        bindCard.service="page";
        // The key uses this lowercase page name, so the URL path must be "bindcard"; "bindCard"
        // would not be found.
        bindCard.pageName="bindcard";
        bindCard.pageClass="com.dalrizo.foracar.user.view.bankCard.BindBankCardActivity";
        bindCard.paramsMap=new ArrayMap<>();
        bindCard.paramsMap.put("platformId","platformId");
        bindCard.condition ="login";
        pageMap.put(String.format("%s/%s",bindCard.service,bindCard.pageName),bindCard);
        
        RouterPageInfo bindCardList = new RouterPageInfo();
        bindCardList.service="page";
        bindCardList.pageName="bankcard";
        bindCardList.pageClass="com.dalrizo.foracar.user.view.bankCard.BankCardListActivity";
        bindCardList.paramsMap=new ArrayMap<>();
        // Only "status" is copied; other query parameters on the URL are ignored.
        bindCardList.paramsMap.put("status","status");
        bindCardList.condition ="login";
        pageMap.put(String.format("%s/%s",bindCardList.service,bindCardList.pageName),bindCardList);
        
        RouterPageInfo feedback = new RouterPageInfo();
        feedback.service="page";
        feedback.pageName="feedback";
        feedback.pageClass="com.dalrizo.foracar.user.view.FeedBackActivity";
        feedback.condition ="login";
        pageMap.put(String.format("%s/%s",feedback.service,feedback.pageName),feedback);
    }

    /**
     * Empty; resolving these pages needs the "page" service registered by another module, such as
     * main, or execute reports "service not found".
     */
    private static final void initServiceMap () {
    }
}
