/*
 * Application for the container module that hands out the shared ActivityStack singleton and sets
 * up UrlChecker after the base application is created.
 */
package com.dalrizo.foracar.appcontainer.activitymanager;

import com.dalrizo.foracar.appcommon.AppApplication;
import com.dalrizo.foracar.appcontainer.security.UrlChecker;
import com.dalrizo.router.Module;

@Module("container")
public class ContainerApplication extends AppApplication {

    private ActivityStack cachedStack = null;

    public ActivityStack getActivityStack() {
        // Caches the singleton reference on first use.
        if (cachedStack == null) {
            cachedStack = ActivityStack.getInstance();
        }
        return cachedStack;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        UrlChecker.init(this);
    }
}
