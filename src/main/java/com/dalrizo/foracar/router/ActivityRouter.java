/*
 * Router service registered under the name page, whose pre-task step is delegated to
 * PreTaskHandler.
 */
package com.dalrizo.foracar.router;

import android.content.Context;

import com.dalrizo.foracar.routermodule.util.RouterPageInfo;
import com.dalrizo.foracar.routermodule.util.RouterResult;
import com.dalrizo.foracar.routermodule.util.RouterURL;
import com.dalrizo.foracar.routermodule.util.WARouterService;
import com.dalrizo.router.WServiceRouter;

@WServiceRouter(service = "page")
public class ActivityRouter extends WARouterService {


    public ActivityRouter(Context context) {
        super(context);
    }

    @Override
    protected RouterResult executePreTask(final RouterURL routerUrl, final RouterPageInfo routerPageInfo, final OnExecuteTaskListener listener) {
        // A new handler is built on every call because the handler keeps the listener in a field,
        // so one route's listener never replaces another's.
        return new PreTaskHandler(mContext).execute(routerUrl, routerPageInfo, listener);
    }

}
