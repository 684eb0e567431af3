/*
 * One supported bank, held as a value string paired with a name string.
 */
package com.dalrizo.foracar.user.model.deposit;

public class SupportBankCardInfo {
    public String value;
    public String name;
}
