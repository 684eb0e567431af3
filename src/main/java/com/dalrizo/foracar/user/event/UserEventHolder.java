/*
 * Declares an empty public class with no fields, no methods and only the default constructor.
 */
package com.dalrizo.foracar.user.event;

public class UserEventHolder {
}
