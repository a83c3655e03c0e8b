/*
 * Bundles display and window settings that act on the inherited view and its activity. The
 * resolution methods post a rescale to the UI thread that fits a 1280- or 1920-pixel-wide layout
 * to the screen width. The plain variants also save "720" or "1080" under the "resolution" key,
 * which getSavedResolution reads back for any Activity. The _Once variants only rescale. Other
 * methods toggle the fullscreen and turn-screen-on window flags, keep the soft keyboard hidden,
 * and map a text code to the shared back-key action in WaeSettings.
 */
package com.prisavo.wae.jsobject.UI;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.prisavo.wae.WaeAbstractJsObject;
import com.prisavo.wae.WaeSettings;
import com.prisavo.wae.WaeSettings.BackAction;

public class UISettings extends WaeAbstractJsObject {

    public static final String PrefName = "Talmefen.WAE.UISettings";
    public static final String Resolution = "resolution";

    @Override
    protected void init() {

    }

    /**
     * Static, so it can be called with any Activity before an instance exists; it returns an empty
     * string when no resolution was ever saved.
     */
    public static String getSavedResolution(Activity activity){
        SharedPreferences settings = activity.getSharedPreferences(PrefName, Context.MODE_WORLD_READABLE);
        String resolution = settings.getString(Resolution, "");
        Log.d("UISetting","UISetting read resolution "+resolution+" in Ott");
        return  resolution;
    }
    /**
     * Rescales the view for a 1280-wide layout, then remembers "720" so a later getSavedResolution
     * call reports it.
     */
    public void set720P(){
    	view.activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DisplayMetrics outMetrics=new DisplayMetrics();
				if (view==null || view.activity==null){
					return ;
				}
				view.activity.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
				
				// Integer math runs before the density division: width 1920 gives 150, and
				// scaledDensity 1.5 then gives 100.
				int rate = outMetrics.widthPixels * 100/1280;
				
				rate=(int) (rate/outMetrics.scaledDensity);
				Log.d("Tvluancher", "launcher set720P scale rate 3: "+rate);
				view.setInitialScale(rate);
			}
		});
    	// This write runs at once on the calling thread, so the value can be committed before the
    	// posted rescale has run. commit() writes synchronously.
    	SharedPreferences settings = view.activity.getSharedPreferences(PrefName, Context.MODE_WORLD_READABLE);
		Log.d("UISetting", "UISetting write resolution 720 in TvLauncher");
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(Resolution, "720");
        editor.commit();
    }
    /**
     * Same as set720P but for a 1920-wide layout: width 1920 gives 100, and scaledDensity 1.5 then
     * gives 66 after truncation.
     */
    public void set1080P(){
    	view.activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DisplayMetrics outMetrics=new DisplayMetrics();
				if (view==null || view.activity==null){
					return ;
				}
				view.activity.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
				
				int rate = outMetrics.widthPixels * 100/1920;
				
				rate=(int) (rate/outMetrics.scaledDensity);
				Log.d("Tvluancher", "launcher set1080P scale rate 3: "+rate);
				view.setInitialScale(rate);
			}
		});
    	SharedPreferences settings = view.activity.getSharedPreferences(PrefName, Context.MODE_WORLD_READABLE);
		Log.d("UISetting", "UISetting write resolution 1080 in TvLauncher");
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(Resolution, "1080");
        editor.commit();
    }

    /**
     * Applies the 1280-wide rescale without touching the saved preference, so getSavedResolution
     * keeps returning the earlier choice.
     */
    public void set720P_Once() {
        view.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DisplayMetrics outMetrics = new DisplayMetrics();
                view.activity.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);

                int rate = outMetrics.widthPixels * 100 / 1280;

                rate = (int) (rate / outMetrics.scaledDensity);
                Log.d("Tvluancher", "launcher set720P_Once scale rate 3: " + rate);
                view.setInitialScale(rate);
            }
        });
    }

    /**
     * 1920-wide counterpart of set720P_Once; nothing is saved.
     */
    public void set1080P_Once(){
        view.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DisplayMetrics outMetrics = new DisplayMetrics();
                view.activity.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);

                int rate = outMetrics.widthPixels * 100 / 1920;

                rate = (int) (rate / outMetrics.scaledDensity);
                Log.d("Tvluancher", "launcher set1080P_Once scale rate 3: " + rate);
                view.setInitialScale(rate);
            }
        });
    }
	/**
	 * Changes the fullscreen flag directly on the calling thread rather than posting it to the UI
	 * thread as the scale methods do.
	 */
	public void setFullScreen(boolean on){
		if(on){
			view.activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}else{
			view.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	public void hideSystembar() {
	}
	
	/**
	 * Adds or clears FLAG_TURN_SCREEN_ON on the activity window, depending on on.
	 */
	public void set(boolean on){
		if(on){
			view.activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON, WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		}else{
			view.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		}
	}
	/**
	 * Matching is exact and case-sensitive. Any other value, including null, leaves the current
	 * backAction unchanged. The setting lives in the shared WaeSettings instance, so it applies
	 * beyond this object.
	 */
	public void setExitType(String type){
		if("SKIP".equals(type)){
			WaeSettings.s().backAction=BackAction.SKIP;
		}else if("EXIT".equals(type)){
			WaeSettings.s().backAction=BackAction.EXIT;
		}else if("EXIT_LAST".equals(type)){
			WaeSettings.s().backAction=BackAction.EXIT_LAST;
		}else if("CONFIRM".equals(type)){
			WaeSettings.s().backAction=BackAction.CONFIRM;
		}
			
	}
	
	/**
	 * Posted to the UI thread; it sets the window's soft input state so the keyboard stays hidden.
	 */
	public void disableInputMothed(){
		view.activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				view.activity. getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			}
		});
		
	}


}
