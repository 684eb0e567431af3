/*
 * Dictionary entry that a picker can display by its name, carrying its value and desc along with
 * it. It is Serializable, so it can be stored or passed as one object.
 */
package com.dalrizo.foracar.baseviewmodule.model;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.io.Serializable;

public class DicInfo implements IPickerViewData, Serializable {
    public String name;//字典名称
    public String value;//字典值
    public String desc;//字典描述

    @Override
    public String getPickerViewText() {
        return name;
    }
}
