/*
 * Application type values; AppConfig.appType defaults to the name of ECEG.
 */
package com.dalrizo.foracar.appcommon.config;

public enum APPTypeEnum {
    ECEG
}
