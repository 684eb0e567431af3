/*
 * Reaches views' click listeners by reflection into View's private listener holder and wraps each
 * one in a proxy that calls the original. initOnce must run before injectClickListener, because it
 * fills the three static reflection handles that injectClickListener reads. inject walks a view
 * tree depth-first and wraps every child it reaches. getPath turns a view's place in the hierarchy
 * into a text path, and the proxy builds that path on each click before delegating.
 */
package com.dalrizo.foracar.appcommon.utils;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;

public class HookClickListener {

    /**
     * Reflection handles set by initOnce and read by injectClickListener. They stay null until
     * initOnce has run.
     */
    static Class listenerInfoClass;
    static Field listenerInfoField;
    static Field clickListenerField;


    /**
     * Walks upward from view, appending for each level the simple class name and the view's index
     * in its parent, leaf first. Each view visited must have a non-null parent that is a View,
     * since getParent is cast and dereferenced. Example: a Button at index 2 of a LinearLayout at
     * index 0 of a FrameLayout whose parent is not a View gives "Button[2]/LinearLayout[0]/". The
     * topmost View is not named.
     */
    public static String getPath(View view) {
        StringBuilder result = new StringBuilder("");
        View nowView = view;
        while (true) {
            String className = nowView.getClass().getSimpleName();
            View parentView = (View) (nowView.getParent());
            if (parentView instanceof ViewGroup) {
                ViewGroup parentViewGroup = (ViewGroup) parentView;
                int i = parentViewGroup.indexOfChild(nowView);
                result.append(className);
                result.append("[" + i + "]");//当前view的父viewgroup中它是第几个view
                result.append("/");
            }
            Object grandParent = parentView.getParent();
            if (!(grandParent instanceof View)) {//父view的父对象不再是View时,就退出循环
                break;
            }
            nowView = parentView;
        }
        return result.toString();
    }

    public static void injectListerner(Activity activity) throws NoSuchFieldException, ClassNotFoundException {
    }

    /**
     * Opens View's private mListenerInfo field and the mOnClickListener field of its nested
     * ListenerInfo class. It throws if the platform's View lacks either field.
     */
    private static void initOnce() throws  ClassNotFoundException, NoSuchFieldException {
        listenerInfoField = View.class.getDeclaredField("mListenerInfo");
        listenerInfoField.setAccessible(true);
        listenerInfoClass = Class.forName("android.view.View$ListenerInfo");
        clickListenerField = listenerInfoClass.getDeclaredField("mOnClickListener");
        clickListenerField.setAccessible(true);

    }

    /**
     * Wraps each child's listener before descending into that child. A ViewGroup with no children
     * stops here unless it is a RecyclerView, which is walked by its adapter's item count. A null
     * from getChildAt is tolerated: injectClickListener returns on null, and the instanceof check
     * skips it.
     */
    private static void inject(View decorView) {
        if (decorView instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) decorView;
            int childCount = viewGroup.getChildCount();

            if (childCount == 0) {
                if (decorView instanceof RecyclerView) {
                    RecyclerView recyclerView = (RecyclerView) decorView;
                    int length = recyclerView.getAdapter().getItemCount();
                    for (int i = 0; i < length; i++) {
                        View item = recyclerView.getChildAt(i);
                        try {
                            injectClickListener(item);
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }
                        inject(item);

                    }

                } else {
                    return;
                }
            }
            for ( int i = 0; i < viewGroup.getChildCount(); i++) {
                View childView = viewGroup.getChildAt(i);

                try {
                    injectClickListener(childView);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                inject(childView);
            }
        }
    }

    /**
     * Returns without change when the view has no listener holder or no click listener. The
     * instanceof check keeps repeated passes from wrapping a proxy in another proxy. Otherwise the
     * original listener is kept inside the proxy, and the proxy is written back into the holder.
     */
    private static void injectClickListener(View view) throws IllegalAccessException {
        if (view == null) {
            return;
        }

        Object listenerInfoObj = listenerInfoField.get(view);
        Object listenerObj = null;
        if (listenerInfoObj != null){
            try {
                listenerObj = clickListenerField.get(listenerInfoObj);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }


        if (listenerObj == null) {
            Log.e("SSSS", "listenerObjnull:" + view.getClass().getName());
            return;
        }
        if (listenerObj instanceof ClickListenerProxy) {
            return;
        }

        ClickListenerProxy clickListenerProxy = new ClickListenerProxy((View.OnClickListener) listenerObj);

        clickListenerField.set(listenerInfoObj, clickListenerProxy);


    }

    static class ClickListenerProxy implements View.OnClickListener {

        private View.OnClickListener onClickListener;

        public ClickListenerProxy(View.OnClickListener onClickListener) {
            this.onClickListener = onClickListener;
        }

        @Override
        public void onClick(View v) {
            Md5Encrypt.md5(getPath(v));
            // A null wrapped listener is skipped, so the proxy never throws for it.
            if (onClickListener != null) {
                onClickListener.onClick(v);
            }

        }
    }
}
