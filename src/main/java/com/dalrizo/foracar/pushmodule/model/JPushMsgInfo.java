/*
 * Root of the push payload JSON that handleNotifyMsg parses, reached through m_content.
 */
package com.dalrizo.foracar.pushmodule.model;

import java.io.Serializable;

public class JPushMsgInfo implements Serializable {

    public JPushContent m_content;


}
