/*
 * Pairs a canUnBind flag, which is false when unset, with a toast string.
 */
package com.dalrizo.foracar.user.model.deposit;

public class CanUnbindCardInfo {
    public boolean canUnBind;
    public String toast;
}
