/*
 * Carries one PickPhotoInfo in a public field, set at construction and changeable afterwards.
 */
package com.dalrizo.foracar.appcontainer.event;

import com.dalrizo.foracar.appcontainer.business.jsondata.plugininfo.PickPhotoInfo;

/**
 * 选择照片的结果信息
 */
public class PickPhotoHolder {

	public PickPhotoInfo photoInfo;
	public PickPhotoHolder(PickPhotoInfo info) {
		this.photoInfo=info;
	}
	
	
}
