/*
 * Wraps a Vitamio MediaPlayer so page scripts can play audio from a URL. init builds the player
 * only if Vitamio is already initialized. Otherwise mMediaPlayer stays null, and every control
 * method returns its failure value: false, or -1 for the time queries. play resets the player,
 * sets the source and starts an asynchronous prepare, and the prepared listener then starts
 * playback. Completion and errors go back to the script as "Completion" and "Error" messages
 * tagged with this objectId. destory stops and releases the player, then nulls it so later calls
 * do nothing.
 */
package com.prisavo.wae.jsobject.Media;

import android.util.Log;

import com.prisavo.wae.WaeAbstractJsObject;
import com.prisavo.wae.jsobject.WAE.MessageManager;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.Vitamio;

import java.io.IOException;

public class MusicPlayer3 extends WaeAbstractJsObject {
	
	/**
	 * Null until init succeeds and again after destory, which is why every method checks it first.
	 */
	MediaPlayer mMediaPlayer=null;
	
	@Override
	protected void init() {		
		
		// When Vitamio has not been initialized, init creates no player and registers no
		// listeners.
		if(!Vitamio.isInitialized(view.getContext()))
			return;
		
		mMediaPlayer = new MediaPlayer(view.getContext());
		mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
	            @Override
	            public void onPrepared(MediaPlayer mp) {
	               // This is where playback actually starts, once the prepareAsync requested in
	               // play finishes.
	               mp.start();
	            }
	     });
		
		mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				MessageManager.sendMessage(view,objectId,"Completion");
			}
		});	
		
		mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
            	MessageManager.sendMessage(view,objectId,"Error");
                // Returning false tells the player that this listener did not handle the error.
                return false;
            }
        });	
	}
		
	public boolean play(String url){
		boolean r=false;
		Log.d("MusicPlayer3", "MusicPlayer3 play ");		
		
		if(mMediaPlayer!=null){
			
			try{
				// Stop and reset sit in their own try block, so a failure there still lets the new
				// source be set below.
				if(isPlaying())
					mMediaPlayer.stop();
				mMediaPlayer.reset();
			}catch(Exception e){
				e.printStackTrace();
				Log.d("MusicPlayer3", "MusicPlayer3 play "+" Exception :"+e.getLocalizedMessage() );
			}
			
			
			try {
				mMediaPlayer.setDataSource(url);
				mMediaPlayer.prepareAsync();
			    // True here only means preparation was requested. A failure during preparation
			    // arrives later as an "Error" message, not through this return value.
			    r=true;			    
			} catch (IllegalArgumentException e) {
				e.printStackTrace();	
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();				
			}							
		}
			
		return r;
	}
	
	
	public boolean pause(){
		boolean r=false;
		Log.d("MusicPlayer3", "MusicPlayer3 pause ");
		if(mMediaPlayer!=null){
			try{
				// True is returned whenever pause throws nothing; the player's state is not
				// checked first.
				mMediaPlayer.pause();
				r=true;
			}catch(Exception e){
				Log.d("MusicPlayer3", "MusicPlayer3 pause "+" Exception :"+e.getLocalizedMessage() );
			}
		}
			
		return r;	
	}
	
	public boolean start(){
		boolean r=false;
		Log.d("MusicPlayer3", "MusicPlayer3 start ");
		if(mMediaPlayer!=null){			
				try{
					mMediaPlayer.start();
					r=true;
				}catch(Exception e){
					Log.d("MusicPlayer3", "MusicPlayer3 start "+" Exception :"+e.getLocalizedMessage() );
				}			
		}
			
		return r;			
	}
	
	public boolean stop(){
		boolean r=false;
		Log.d("MusicPlayer3", "MusicPlayer3 stop ");
		if(mMediaPlayer!=null){			
				try{
					mMediaPlayer.stop();
					r=true;
				}catch(Exception e){
					Log.d("MusicPlayer3", "MusicPlayer3 stop "+" Exception :"+e.getLocalizedMessage() );
				}			
		}
			
		return r;		
	}
	
	public boolean isPlaying(){
		boolean r=false;
		Log.d("MusicPlayer3", "MusicPlayer3 isPlaying ");
		if(mMediaPlayer!=null){
			try{
				r=mMediaPlayer.isPlaying();
			}catch(Exception e){
				Log.d("MusicPlayer3", "MusicPlayer3 isPlaying "+" Exception :"+e.getLocalizedMessage() );
			}
		}
					
		return r;		
	}
	
	public long  getDuration(){
		// Returns -1 whenever the player is not currently playing, so a paused track also gives
		// -1, not its length.
		long r=-1;
		Log.d("MusicPlayer3", "MusicPlayer3 getDuration ");
		if(mMediaPlayer!=null&&mMediaPlayer.isPlaying()){
			try{
				r=mMediaPlayer.getDuration();
			}catch(Exception e){
				Log.d("MusicPlayer3", "MusicPlayer3 getDuration "+" Exception :"+e.getLocalizedMessage() );
			}
		}
			
		return r;	
	}
	
	public long  getCurrentPosition(){
		// Like getDuration, this gives -1 unless the player is actively playing.
		long r=-1;
		Log.d("MusicPlayer3", "MusicPlayer3 getCurrentPosition ");
		if(mMediaPlayer!=null&&mMediaPlayer.isPlaying()){
			try{
				r=mMediaPlayer.getCurrentPosition();
			}catch(Exception e){
				Log.d("MusicPlayer3", "MusicPlayer3 getCurrentPosition "+" Exception :"+e.getLocalizedMessage() );
			}
		}		
		
		return r;		
	}
	
	public boolean setLooping(boolean isloop){
		boolean r=false;
		Log.d("MusicPlayer3", "MusicPlayer3 setLooping ");
		if(mMediaPlayer!=null){
			try{
				mMediaPlayer.setLooping(isloop);
			}catch(Exception e){
				Log.d("MusicPlayer3", "MusicPlayer3 setLooping "+" Exception :"+e.getLocalizedMessage() );
			}
			// Set outside the try, so the result is true whenever a player exists, even if
			// setLooping threw.
			r=true;
		}
			
		return r;
	}

	
	
	@Override
	public void destory() {
		Log.d("MusicPlayer3", "MusicPlayer3 destory ");
		// The stop() below catches and logs its own exceptions. release is guarded separately, so
		// mMediaPlayer is nulled in every case.
		super.destory();
		if(mMediaPlayer!=null){			
		    stop();
		    
		    try{
		    	mMediaPlayer.release();
		    }catch(Exception e){
		    	Log.d("MusicPlayer3", "MusicPlayer3 mMediaPlayer "+" Exception :"+e.getLocalizedMessage() );
		    }
		    
		    mMediaPlayer=null;
		}		
	}
	
	
}
