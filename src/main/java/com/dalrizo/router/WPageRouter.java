// The router's marker annotations (the app maker's annotation library): a router processor reads them
// at build time; the mappings it produced are checked in as routermodule.util.WRouterMapping*.
package com.dalrizo.router;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a page reachable as {@code scheme://service/page}: {@code condition} names a pre-task (e.g. "login"),
 * {@code transfer} maps url params to extras ("key=extra"), {@code type} gives an extra's type ("key=boolean").
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface WPageRouter {
    /**
     * service and page are required. CLASS retention means only build-time processing sees these
     * values.
     */
    String service();

    String page();

    /**
     * Empty means no pre-task; empty transfer or type arrays mean no params are mapped.
     */
    String condition() default "";

    String[] transfer() default {};

    String[] type() default {};
}
