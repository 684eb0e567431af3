/*
 * Holds only an actionUrl string; it is the payload of NextAcitonData.
 */
package com.dalrizo.foracar.user.model.deposit;

public class NextAcitonInfo {
    public String actionUrl;
}
