/*
 * Response model that extends HttpResponseCommonData and adds a NextAcitonInfo payload in desData.
 */
package com.dalrizo.foracar.user.model.deposit;

import com.dalrizo.foracar.httpmodule.model.HttpResponseCommonData;

public class NextAcitonData extends HttpResponseCommonData {
    public NextAcitonInfo desData;
}
