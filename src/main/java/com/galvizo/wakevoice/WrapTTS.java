/*
 * Wraps a TextToSpeechBeta engine so callers can speak text on the music stream, optionally after
 * a silence and with an utterance id. The constructor starts the engine and hands this wrapper to
 * an InitListener. Each speak method checks the ready flag first; when it is false it shows a
 * toast and returns 0 instead of calling the engine.
 */
package com.galvizo.wakevoice;

import android.content.Context;
import android.media.AudioManager;
import android.widget.Toast;

import com.galvizo.wakevoice.R;
import com.google.tts.TextToSpeechBeta;

import java.util.HashMap;

@SuppressWarnings("javadoc")
public class WrapTTS {
	/**
	 * Gate for all three speak methods; it starts false.
	 */
	boolean ready = false;
	Context context;
	TextToSpeechBeta tts;
	AppSettings listener;
	int utteranceIndex = 0;
	
	static{
		// Forces TextToSpeechBeta to load when this class initialises, so a missing class fails
		// here as a RuntimeException rather than at first use.
		try{
			Class.forName("com.google.tts.TextToSpeechBeta");
		}catch(Exception e){
			throw new RuntimeException(e);
		}
	}
	
	public static void warmUp(){
		//nope
	}
	
	public WrapTTS(Context context){
		this.context = context;
		tts = new TextToSpeechBeta(context, new InitListener(this));
	}
	
	public int speak(String msg){
		int res = 0;
		if(ready){
			HashMap<String, String> myHashRender = new HashMap<String, String>();
		    myHashRender.put("streamType", String.valueOf(AudioManager.STREAM_MUSIC));
			res = tts.speak(msg, android.speech.tts.TextToSpeech.QUEUE_FLUSH, myHashRender);
		}else{
			showToast(context.getString(R.string.notification_tts_impossible));
		}
		return res;
	}
	
	/**
	 * The same parameter map goes to both calls, so the silence and the speech carry the same
	 * utteranceId.
	 */
	public int speakWithId(String msg, long silence, String id){
		int res = 0;
		if(ready){
			utteranceIndex = 0;
			HashMap<String, String> myHashRender = new HashMap<String, String>();
		    myHashRender.put("streamType", String.valueOf(AudioManager.STREAM_MUSIC));
		    myHashRender.put("utteranceId", id);
		    // QUEUE_FLUSH drops anything already queued; the speech is then queued after the
		    // silence with QUEUE_ADD.
		    tts.playSilence(silence, android.speech.tts.TextToSpeech.QUEUE_FLUSH, myHashRender);
			res = tts.speak(msg, android.speech.tts.TextToSpeech.QUEUE_ADD, myHashRender);
		}else{
			showToast(context.getString(R.string.notification_tts_impossible));
		}
		return res;
	}
	
	public int speakAfterSilence(String msg, long silence){
		int res = 0;
		if(ready){
			HashMap<String, String> myHashRender = new HashMap<String, String>();
		    myHashRender.put("streamType", String.valueOf(AudioManager.STREAM_MUSIC));
		    tts.playSilence(silence, android.speech.tts.TextToSpeech.QUEUE_FLUSH, myHashRender);
			res = tts.speak(msg, android.speech.tts.TextToSpeech.QUEUE_ADD, myHashRender);
		}else{
			showToast(context.getString(R.string.notification_tts_impossible));
		}
		return res;
	}
	
	public void stop(){
		tts.stop();
	}

	public void showToast(String text) {
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}
	
	public void shutdown(){
		tts.shutdown();
	}
	
	public boolean isReady(){
		return ready;
	}
	
}
