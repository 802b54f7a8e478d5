/*
 * Fans out activity lifecycle callbacks to every registered ILifeCycle listener. GameActivity
 * calls this lazily created singleton from its own lifecycle overrides, and each override here
 * walks the listener list by index in registration order.
 */
package com.meldaro.sdk.framework;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class LifeCycle extends ILifeCycle {
    private static LifeCycle _instance = null;
    /**
     * Listeners are only appended, never removed; adding the same listener twice makes it receive
     * each callback twice.
     */
    private List<ILifeCycle> All = new ArrayList<>();

    public static LifeCycle getInstance() {
        if (_instance == null) {
            _instance = new LifeCycle();
        }

        return _instance;
    }

    public void add(ILifeCycle listener){
        if(All == null)
            All = new ArrayList<>();
        All.add(listener);
    }

    @Override
    public void onPause(Activity activity){
        for(int i = 0; i < All.size(); i++){
            All.get(i).onPause(activity);
        }
    }

    @Override
    public void onResume(Activity activity){
        for(int i = 0; i < All.size(); i++){
            All.get(i).onResume(activity);
        }
    }

    @Override
    public void onDestroy(Activity activity){
        for(int i = 0; i < All.size(); i++){
            All.get(i).onDestroy(activity);
        }
    }

    @Override
    public void onBackPressed(){
        for(int i = 0; i < All.size(); i++){
            All.get(i).onBackPressed();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent){
        for(int i = 0; i < All.size(); i++){
            All.get(i).onActivityResult(requestCode, resultCode, intent);
        }
    }
    
}
