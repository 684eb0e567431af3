// Stand-in for the Weex SDK (not served): marks a WXModule method that JS may call; see WXSDKInstance.callModuleMethod.
package com.taobao.weex.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface JSMethod {
    /** true: the method is run on the main thread. */
    boolean uiThread() default true;
}
