/*
 * Abstract base for a native Android view that sits over the web page and is driven from script. A
 * subclass assigns iview in _create. init then, on the UI thread, adds that view to the activity's
 * root layout at 100×100, hides it and posts "Created". The layout, visibility and focus methods
 * all run on the UI thread and do nothing while iview is null. The class shares the activity-wide
 * topView and HoldKeyView with other objects: hold saves the previous key holder in o_hview and
 * hands it back when this view lets go. destory hides the view, drops the hold and removes the
 * view from the root layout.
 */
package com.prisavo.wae.jsobject.UI;

import android.annotation.SuppressLint;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;

import com.prisavo.wae.WaeAbstractJsObject;
import com.prisavo.wae.jsobject.WAE.MessageManager;

public abstract class IView extends WaeAbstractJsObject {	
	/**
	 * Assigned by the subclass in _create and cleared in _remove. Runnables check it again when
	 * they run, because it may have been removed after they were posted.
	 */
	View iview=null;
	/**
	 * The HoldKeyView in effect before hold(true) took it over. It is restored when this view
	 * gives the hold up.
	 */
	View o_hview=null;
	
	
	@Override
	protected void init() {
		// _create runs on the calling thread before the UI post, so iview must be assigned
		// synchronously inside it, or nothing is added to the root.
		_create();		
		view.activity.runOnUiThread(new Runnable(){
			@Override
			public void run() {				
				if(iview!=null)
				{
					// A placeholder size; move later sets the real position and dimensions.
					FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(100,100);
					view.activity.getRootView().addView(iview,p);					
				            
					iview.setVisibility(View.GONE);
					
					MessageManager.sendMessage(view, objectId, "Created");
				}
			}
		});
	}	

	public abstract void _create();
	
	@Override
	public void destory(){
		hide();
		hold(false);
		_remove();
		super.destory();
	}		
	
	@JavascriptInterface
	public void move(final int x, final int y, final int width, final int height){
		
		view.activity.runOnUiThread(new Runnable() {
			@SuppressLint("NewApi") @Override
			public void run() {
				if(iview!=null){					
					
					DisplayMetrics dMetrics = new DisplayMetrics(); 
			        view.activity.getWindowManager().getDefaultDisplay().getRealMetrics(dMetrics);  
			         
					// coordinates are given for a 1920-wide layout
					float scale=1.0f*dMetrics.widthPixels/1920;		      
					
					int nx=(int)(x*scale);
					int ny=(int)(y*scale);	
					int nw=width;
					int nh=height;
					
					// Example: on a 1280-wide screen the scale is 0.667, so x=960 becomes 640. The
					// size is kept, but the view is drawn at 0.667 scale from its top-left corner.
					// On a 3840-wide screen the scale is 2.0, and width and height are doubled
					// instead. Between 0.95 and 1.05, sizes pass through unchanged.
					if(scale<0.95){
						iview.setPivotX(0);
						iview.setPivotY(0);
						iview.setScaleX(scale);
						iview.setScaleY(scale);
					}else if(scale>1.05){//拉长
						nw=(int) (width*scale);
						nh=(int) (height*scale);
					}					
					
					// The "Move" message reports the computed values even when the view is about
					// to be hidden below.
					MessageManager.sendMessage(view, objectId, "Move",nx,ny,nw,nh);
					
					// A width of zero or less, or a negative height, hides the view instead of
					// laying it out. A zero height with a positive width is still applied.
					if(width>0&&height>=0){
				            FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) iview.getLayoutParams();
				            if(p==null)
				            	p = new FrameLayout.LayoutParams(nw,nh);				            
				            p.leftMargin=nx;
				            p.topMargin=ny;
				            p.height=nh;
				            p.width=nw;
				        	iview.setLayoutParams(p);
				        	Log.w("wae", "popup webview's new layout: "+nw+"x"+nh+" xy: "+nx+"x"+ny);      					
					}else{
						iview.setVisibility(View.GONE);
					}
				}
			}
		});
	}
	
	@JavascriptInterface
	public void focus(final boolean doFocus){		
		view.activity.runOnUiThread(new Runnable() {			
			@Override
			public void run() {
				if(iview==null){
					Log.w("wae", "The View isn't exist,you can't show it!");
				}else{
					if(doFocus){		
						Log.d("IVIEW", "The View is and show!");
						iview.setFocusable(true);
						iview.setFocusableInTouchMode(true);
						iview.requestFocus();
						// topView records which view the activity treats as frontmost.
						// focus(false) hands that role back to the web view.
						view.activity.topView=iview;
						
						MessageManager.sendMessage(view, objectId, "Focus");
					}else{
						iview.clearFocus();
						view.requestFocus();
						view.activity.topView=view;
						
						MessageManager.sendMessage(view, objectId, "Blur");
					}
				}
			}
		});
	}
	
	@JavascriptInterface
	public void show(final boolean with_foucs){	
		view.activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(iview!=null&&view!=null&&view.activity!=null){
					iview.setVisibility(View.VISIBLE);
					if(with_foucs){
						iview.setFocusable(true);
						iview.setFocusableInTouchMode(true);
						iview.requestFocus();
						view.activity.topView=iview;						
						
						MessageManager.sendMessage(view, objectId, "Focus");
					}
				}else{
					Log.w("IView", "The View isn't exist,you can't show it!");
				}
			}
		});		
	}	
	
	public void hold(final boolean set_hold){
		// Runs on the caller's thread, not posted to the UI thread. The check stops a repeated
		// hold(true) from saving iview itself as the previous holder.
		if(set_hold){
			if(view.activity.HoldKeyView!=iview){
				o_hview=view.activity.HoldKeyView;
				view.activity.HoldKeyView = iview;
			}
		}else{
			// Restores the previous holder only while this view still holds the keys, so a later
			// holder is not displaced.
			if(view.activity.HoldKeyView==iview)
				view.activity.HoldKeyView = o_hview;
		}
	}
	
	@JavascriptInterface
	public void hide(){
		view.activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(iview==null){
					Log.w("wae", "The  View isn't exist,you can't hide it!");
				}else{
					// Hiding also gives back topView and the key hold. Focus moves to the web view
					// only if iview had it.
					iview.setVisibility(View.GONE);
					
					if(view.activity.topView==iview)
						view.activity.topView=view;	
					
					if(view.activity.HoldKeyView==iview)
						view.activity.HoldKeyView = o_hview;
					
					if(iview.isFocused()){
						view.requestFocus();
					}
				}
			}
		});			
	}	
	
	@JavascriptInterface
	public boolean isVisible(){
		// False when iview is null, before _create or after removal.
		return (iview!=null&&iview.getVisibility()==View.VISIBLE);
	}		
	
	@JavascriptInterface
	public void setFocusable(final boolean f){
		view.activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(iview!=null){
					iview.setFocusable(f);
					iview.setFocusableInTouchMode(f);
				}
			}
		});
	}
	
	public void _remove(){
		view.activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Log.d("IView", "remove ui view "+iview);
				if(iview==null){
					Log.w("wae", "The  View isn't exist,you can't remove it!");
			        return;
			    }			       			
			        	
				// The view is taken out of the root layout before it is cleared and nulled. The
				// hold is then released and focus returned to the web view.
				view.activity.getRootView().removeView(iview);
			        	
				if(iview!=null){
					iview.clearFocus();	
					iview.destroyDrawingCache();						        	
				}
				
				iview=null;		
						
				hold(false);
				
				view.requestFocusByForce();							
			}
		});
				
	}
	
	@JavascriptInterface
	public void setBackgroundColor(final int c){
		// The outer check avoids posting when there is no view. The inner check repeats it because
		// the view may be removed before the runnable runs.
		if(iview!=null){
			view.activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if(iview!=null)
						iview.setBackgroundColor(c);
				}
			});			
		}
	}
	
	@JavascriptInterface
	public void setBackgroundColor(int alpha,int color){	
		// The alpha is masked to one byte and shifted over the 24-bit RGB value. Example: alpha
		// 0x80 with color 0x12FF0000 gives color 0xFF0000 and c = 0x80FF0000. An alpha of 300
		// becomes 44.
		color=( 0xFFFFFF&color );
		alpha=( 0xFF&alpha );
		int c=(alpha<<24)+color;		
		setBackgroundColor(c);	
	}
	
	@JavascriptInterface
	public void setPadding(final int a,final int b,final int c,final int d){
		if(iview!=null){
			view.activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if(iview!=null)
						iview.setPadding(a, b, c, d);
				}				
			});			
		}
	}
	
	@JavascriptInterface
	public boolean isFocused(){
		return (iview!=null&&iview.isFocused());
	}
	
	@JavascriptInterface
	public boolean hasFocus(){
		if(iview==null)
			return false;
		Log.d("IVIEW", "hasFocus do : "+iview+" : "+iview.hasFocus()+" : "+iview.findFocus());
		// True when iview itself or any view inside it has focus, unlike isFocused, which checks
		// only iview.
		return (iview.isFocused()||iview.hasFocus());
	}	
	
	public void bringToFront(){	
		if(iview!=null){
			view.activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if(iview!=null){
						iview.bringToFront();
						iview.requestLayout();
						iview.invalidate();
					}
				}				
			});				
		}
	}
	
	public void _debug_find_focus(){
		view.activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
		        // Logs the view that currently holds focus anywhere in the window's decor tree.
		        View rootview=view.activity.getWindow().getDecorView();
		        View focusedView=rootview.findFocus();		        
				Log.d("IView", " findFocus in file: :"+focusedView.toString());
			}
		});			
	}
}
