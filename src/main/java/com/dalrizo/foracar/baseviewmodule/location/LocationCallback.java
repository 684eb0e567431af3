package com.dalrizo.foracar.baseviewmodule.location;

/**
 * 描述：定位回调
 */
public interface LocationCallback {
    /** 定位成功   */
    void locationSuc();
    /** 定位失败 */
    void locationFail();
}
