/*
 * Declares a class with no fields or methods.
 */
package com.dalrizo.foracar.appcommon.customView.dialog;

public class LoadingDialog {

}
