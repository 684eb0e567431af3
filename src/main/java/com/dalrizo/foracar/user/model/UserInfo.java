/*
 * Wrapper that holds only a UserAccountInfo; it is the desData payload of UserAccountData.
 */
package com.dalrizo.foracar.user.model;

public class UserInfo {
    public UserAccountInfo user;
}
