/*
 * Base activity that records pages in the shared ActivityStack and routes the back key through
 * that stack instead of finishing directly.
 */
package com.dalrizo.foracar.appcontainer.activitymanager;

import android.os.Bundle;
import android.view.KeyEvent;

import com.dalrizo.foracar.appcontainer.business.LABridgeActivity;
import com.dalrizo.foracar.baseviewmodule.view.activity.BaseActivity;

public abstract class BaseStackActivity extends BaseActivity {

    public abstract String getActivityId();

    /**
     * Reaches the stack through the application, so the application must be a ContainerApplication
     * or the cast fails.
     */
    public void addActivityToStack(LABridgeActivity activity) {
        ActivityStack activityStack = ((ContainerApplication) this.getApplication()).getActivityStack();
        if (activityStack != null) {
            activityStack.push(new ActivityStack.StackEntry(getActivityId(), activity));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Adds a recycle flag set to true to every saved-state bundle before the superclass saves.
        outState.putBoolean("recycle", true);
        super.onSaveInstanceState(outState);
    }

    public boolean removeActivityFromStack() {
        ActivityStack activityStack = ((ContainerApplication) this.getApplication()).getActivityStack();
        if (activityStack != null) {
            boolean result = activityStack.pop();
            // pop returns false on an empty stack, and the activity then finishes itself.
            if (!result) {
                finish();
            }
            return result;
        }
        return false;
    }


    @Override
    public void finish() {
        super.finish();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 返回键交由ActivityStack出栈处理, 不直接finish当前activity
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is always consumed here; other keys go to the superclass.
            removeActivityFromStack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
