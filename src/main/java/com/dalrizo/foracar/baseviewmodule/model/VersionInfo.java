/*
 * Single-field holder that nests VersionDetailInfo under the key versionInfo.
 */
package com.dalrizo.foracar.baseviewmodule.model;

public class VersionInfo {
    public VersionDetailInfo versionInfo;
}
