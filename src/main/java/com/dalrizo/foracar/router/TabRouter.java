/*
 * Router service registered under the name tab that only passes its context to WARouterService and
 * adds no behaviour of its own.
 */
package com.dalrizo.foracar.router;

import android.content.Context;

import com.dalrizo.foracar.routermodule.util.WARouterService;
import com.dalrizo.router.WServiceRouter;

@WServiceRouter(service = "tab")
public class TabRouter extends WARouterService {
    public TabRouter(Context context) {
        super(context);
    }

}
