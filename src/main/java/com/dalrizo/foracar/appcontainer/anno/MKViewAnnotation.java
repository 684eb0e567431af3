/*
 * Runtime-retained annotation for classes that carries a view type name, readable through
 * reflection.
 */
package com.dalrizo.foracar.appcontainer.anno;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** 标注视图类型名的注解 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface MKViewAnnotation {
	String typeName();
}
