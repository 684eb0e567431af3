/*
 * Runtime-retained annotation for classes with one string value, which is empty when omitted.
 */
package com.dalrizo.foracar.appcontainer.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标注插件类的注解
 */
@Target(value = ElementType.TYPE)
@Retention(value = RetentionPolicy.RUNTIME)
public @interface PluginClassAnnotation {
	String value() default "";
}
