package com.dalrizo.foracar.httpmodule.client;

/****************************************
 * 功能说明：Retrofit接口
 *
 ***************************************/

public interface ApiService {
}
