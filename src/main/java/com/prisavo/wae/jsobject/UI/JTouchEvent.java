/*
 * Carries touch input from the activity to page scripts. hold, holdWheel and holdGesture put this
 * object into the activity's single-object slots for touch, wheel and gesture events. The fire
 * methods then send named MessageManager messages carrying coordinates or deltas. release clears
 * only the slots that still point to this object, and destory calls release. The gesture flag is
 * static on WaeActivity, so it is not tied to one activity instance.
 */
package com.prisavo.wae.jsobject.UI;

import android.util.Log;
import android.view.MotionEvent;

import com.prisavo.wae.WaeAbstractJsObject;
import com.prisavo.wae.WaeActivity;
import com.prisavo.wae.jsobject.WAE.MessageManager;

public class JTouchEvent extends WaeAbstractJsObject {
	/**
	 * Set through setEmuKey; nothing in this class reads it.
	 */
	public boolean EmuKeyFlag=false;
	@Override
	protected void init() {
		
	}
	
	@Override
	public void destory() {
		release();
		super.destory();
		
	}
		
	public void release(){
		Log.d("JTouchEvent", "release JTouchEvent");
		// Only the handlers this object holds are cleared; the static gesture flag, which all
		// activities share, goes with the gesture hold.
		if(view.activity.jTouchEvent==this)
			view.activity.jTouchEvent=null;		
		if(view.activity.jTouchEventWheel==this)
			view.activity.jTouchEventWheel=null;
		if(view.activity.jTouchEventGestureObj==this){
			WaeActivity.useGestureEmKey = false ;
			view.activity.jTouchEventGestureObj=null;
		}
	}
	
	public void hold(){
		Log.d("JTouchEvent", "hold JTouchEvent");
		// The slot holds one object, so a later hold replaces the earlier holder without telling
		// it.
		view.activity.jTouchEvent=this;
	}
	
	public void holdWheel(){
		view.activity.jTouchEventWheel=this;
	}
	
	public void fireEvent(int action,int x,int y){
		String eventname=null;
		// Only down, up, move and cancel are mapped. Any other action code leaves eventname null
		// and sends nothing.
		switch(action){
		case MotionEvent.ACTION_DOWN:
			eventname="Down";
			break;
		case MotionEvent.ACTION_UP:
			eventname="Up";
			break;
		case MotionEvent.ACTION_MOVE:
			eventname="Move";
			break;
		case MotionEvent.ACTION_CANCEL:
			eventname="Cancel";
			break;
		
		}
		
		if(eventname!=null){
			MessageManager.sendMessage(view, objectId, eventname,x,y);
		}
	}
	
	public void fireWheelEvent(int direct,int x,int y){
		// The direction value is passed to the script as given, with no translation.
		MessageManager.sendMessage(view, objectId, "Wheel",direct,x,y);
	}
	
	public void holdGesture(boolean hold_flag){
		if(hold_flag){
			view.activity.jTouchEventGestureObj=this;
			WaeActivity.useGestureEmKey = true ;
		}
		else{
			// Unlike release, this clears the flag and the slot even if another object now holds
			// the gesture.
			WaeActivity.useGestureEmKey = false ;
			view.activity.jTouchEventGestureObj=null;
		}
	}
	
	public void fireGestureDownEvent(){
			MessageManager.sendMessage(view, objectId, "GestureDown");
	}	
	
	public void fireScrollEvent(float dx,float dy){
		MessageManager.sendMessage(view, objectId, "Scroll",dx,dy);
	}
	
	public void fireFlingEvent(float dx,float dy,float vx,float vy){
		MessageManager.sendMessage(view, objectId, "Fling",dx,dy,vx,vy);
	}	
	
	public void setEmuKey(boolean emu_flag){
		EmuKeyFlag=emu_flag;
	}

	
}
