/*
 * Photo reply holding a result code and a list of image strings that starts as an empty list
 * rather than null.
 */
package com.dalrizo.foracar.appcontainer.business.jsondata.plugininfo;

import java.util.ArrayList;

public class PhotoResultInfo extends ResultCodeInfo {

    public PhotoResultInfo(int resultCode) {
        super(resultCode);
        if(images == null) {
            images = new ArrayList<>();
        }
    }

    public ArrayList<String> images;
}
