/*
 * Result of a version check: version, update and force flags, download URL, message.
 */
package com.dalrizo.foracar.baseviewmodule.model;

public class VersionDetailInfo {
    public String version;
    public boolean forceUpdate;
    public boolean update;
    public String updateUrl;
    public String updateMsg;
}
