/*
 * Serializable event that carries one ApplyWorkOrderIdData in a public, mutable field; the
 * constructor assigns the reference directly with no null check and no copy.
 */
package com.dalrizo.foracar.user.event.modifyCell;

import com.dalrizo.foracar.user.model.modifyCell.ApplyWorkOrderIdData;

import java.io.Serializable;

public class ApplyWorkOrderIdDataEvent implements Serializable {
    public ApplyWorkOrderIdData applyWorkOrderIdData;

    public ApplyWorkOrderIdDataEvent(ApplyWorkOrderIdData applyWorkOrderIdData) {
        this.applyWorkOrderIdData = applyWorkOrderIdData;
    }
}
