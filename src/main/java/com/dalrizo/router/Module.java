// The router's marker annotations (the app maker's annotation library): a router processor reads them
// at build time; the mappings it produced are checked in as routermodule.util.WRouterMapping*.
package com.dalrizo.router;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Names the router module an Application class belongs to (e.g. "main", "container"). */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface Module {
    /**
     * Required, with no default. CLASS retention keeps it in the class file, but reflection cannot
     * read it at runtime.
     */
    String value();
}
