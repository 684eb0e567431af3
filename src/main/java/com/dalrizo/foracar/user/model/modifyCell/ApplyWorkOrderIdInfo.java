/*
 * Payload holding a single work order id string.
 */
package com.dalrizo.foracar.user.model.modifyCell;

public class ApplyWorkOrderIdInfo {
    public String workOrderId;
}
