/*
 * Serializable account profile: identity and contact strings first, then session state and
 * setup-requirement flags.
 */
package com.dalrizo.foracar.user.model;

import java.io.Serializable;

public class UserAccountInfo implements Serializable {
    public String userImg;
    public String nickName;
    public String gender;
    public String realName;
    public String certNo;
    public String mobile;

    public String userId;
    /**
     * The boolean fields are primitives, so they read false unless they are set, never null.
     */
    public boolean isLogin;
    public String deviceId;
    public boolean needSetLoginPassword;
    public boolean needSetPayPassword;
    public boolean needRealName;
    public String realNameUrl;
}
