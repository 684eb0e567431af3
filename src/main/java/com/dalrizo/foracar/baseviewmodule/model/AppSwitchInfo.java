/*
 * Plain holder of three boolean feature switches, one per field, read by name.
 */
package com.dalrizo.foracar.baseviewmodule.model;

public class AppSwitchInfo {

    /**
     * 补贷开关
     */
    public boolean advance_backed_list;

    /**
     * 渠道列表开关
     */
    public boolean contract_list;

    /**
     * 业务超市开关
     */
    public boolean loan_market;
}
