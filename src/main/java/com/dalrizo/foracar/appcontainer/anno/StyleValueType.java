/*
 * Holds shared constants: sentinel int values that mark style attributes which were not set, and
 * string names for the kinds of value a style attribute can take.
 */
package com.dalrizo.foracar.appcontainer.anno;

/**
 * The colour and int sentinels differ from each other, so a check against one does not match the
 * other. The gravity sentinel is -1.
 */
public class StyleValueType {
    /** 未初始化色值 */
    public static final int DEFAULT_NOT_SET_COLOR = 0xFFFF7777;

    /** 未初始化int值 */
    public static final int DEFAULT_NOT_SET_INT = 0xFFFF7778;

    /** 未初始化float值 */
    public static final int DEFAULT_NOT_SET_FLOAT = 0;

    /** 未初始化重力方向 */
    public static final int DEFAULT_NOT_SET_GRAVITY = -1;

    /** 文本类 */
    public static final String TYPE_STRING = "string";

    /** 数字类 */
    public static final String TYPE_INT = "int";

    /** View Dimension 属性类型 */
    public static final String TYPE_DIMENSION = "dimension";

    /** 浮点数类型 */
    public static final String TYPE_FLOAT = "float";

    /** View 尺寸属性类型 */
    public static final String TYPE_VIEW_SIZE = "viewSize";

    /** 引用View类型 */
    public static final String TYPE_REFERENCE_JSON = "referenceView";

    /** 引用Style类型 */
    public static final String TYPE_REFERENCE_STYLE = "referenceStyle";

    /** URL类型 */
    public static final String TYPE_URL = "url";

    /** 色值类型 */
    public static final String TYPE_COLOR = "color";

    /** 事件类 */
    public static final String TYPE_EVENT = "event";

    /** View 重力属性类型 */
    public static final String TYPE_GRAVITY = "gravity";

    /** View 文本对齐类型 */
    public static final String TYPE_TEXT_ALIGN = "textAlign";

    /** 布尔值类型 */
    public static final String TYPE_BOOLEAN = "boolean";
}
