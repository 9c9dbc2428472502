/*
 * Wraps a TextToSpeechBeta engine so the app can speak text on the music stream once the engine
 * has started. The constructor creates the engine, and its asynchronous init callback picks a
 * locale from the application language and sets ttsEnabled. Every speak overload checks ttsEnabled
 * before queuing anything. When the engine fails to start, the callback tries to open the
 * voice-data installer or a store search instead. A completion listener turns finished utterances
 * tagged with one of the four KEY_UTTERANCE_ constants into broadcasts whose action is that same
 * constant.
 */
package com.galvizo.wakevoice.deskclock;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;

import com.galvizo.wakevoice.R;
import com.galvizo.wakevoice.deskclock.helper.NotificationHelper;
import com.galvizo.wakevoice.deskclock.utils.Utils;
import com.google.tts.TextToSpeechBeta;

import java.util.HashMap;
import java.util.Locale;

/**
 * Enveloppe autour de la librairie TextToSpeechBeta pour la synthèse vocale.
 */
public class WrapTTS {

	public static interface OnInitListener {
		public void onInit(int status);
	}

	static {

		// If the library class cannot be loaded, this RuntimeException makes class initialization
		// fail. The JVM then reports ExceptionInInitializerError on first use and
		// NoClassDefFoundError after that.
		try {
			/* vérifie au chargement de la classe que la librairie TTS est présente */
			Class.forName("com.google.tts.TextToSpeechBeta");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Each KEY_UTTERANCE_ value is both the utterance id passed to the three-argument speak and
	 * the action of the broadcast sent when that utterance finishes, so receivers must register
	 * for these same strings.
	 */
	public static final String KEY_UTTERANCE_KEYWORD_EASTER_EGGS = "key_utterance_keyword_easter_eggs";	// Utterance des easter eggs
	
	public static final String KEY_UTTERANCE_SNOOZE_PERSO_MESSAGE = "key_utterance_snooze_perso_message";	// Utterance du snooze vocale
		
	public static final String KEY_UTTERANCE_ACTIVATE_RADIO = "key_utterance_activate_radio";	// Utterance de la radio
		
	public static final String KEY_UTTERANCE_END_MORNING_TTS = "key_utterance_end_morning_tts";	// Utterance de fin du message du matin
	
	public static void checkAvailable() {
		/*
		 * l'appel force le chargement de la classe, et donc la vérification
		 * faite dans le bloc statique
		 */
	
	}

	private Context mContext;
	/**
	 * Stays false until the init callback has set a supported language, so a speak call made
	 * before then only notifies and returns an error.
	 */
	private boolean ttsEnabled = false;
	private com.google.tts.TextToSpeechBeta mTTS;
	/**
	 * Counts the completions seen for the current tagged request. It is reset by the
	 * three-argument speak and shared by all four utterance keys.
	 */
	private int nombrePassages = 0;



	public WrapTTS(Context context) {
		mContext = context;
		NotificationHelper.getInstance(context);
		mTTS = new com.google.tts.TextToSpeechBeta(context, new com.google.tts.TextToSpeechBeta.OnInitListener() {

			@Override
			public void onInit(int status, int version) {
				if(status == com.google.tts.TextToSpeechBeta.SUCCESS){
					String lang_phone = Utils.getApplicationLangage(mContext);
					Locale lang = new Locale(lang_phone);
					// Maps the application language to a locale: en_GB becomes Locale.UK and each
					// listed code becomes a language-only locale. Anything else, for example "nl",
					// falls back to English.
					if(lang_phone.equals("fr"))	
							lang = new Locale("fr");
					else if(lang_phone.equals("en_GB"))	
							lang = Locale.UK;
					else	if(lang_phone.equals("it"))	
							lang = new Locale("it");
					else	if(lang_phone.equals("es"))	
							lang = new Locale("es");
					else	if(lang_phone.equals("de"))	
							lang = new Locale("de");			
					else	if(lang_phone.equals("el"))	
							lang = new Locale("el");				
					else	if(lang_phone.equals("sv"))	
							lang = new Locale("sv");
					else	if(lang_phone.equals("fi"))	
							lang = new Locale("fi");
					else	if(lang_phone.equals("uk"))	
							lang = new Locale("uk");
					else	if(lang_phone.equals("pt"))	
							lang = new Locale("pt");
					else	if(lang_phone.equals("pl"))	
							lang = new Locale("pl");
					else	if(lang_phone.equals("ru"))	
							lang = new Locale("ru");
					else	if(lang_phone.equals("sk"))	
							lang = new Locale("sk");
					else									
							lang = new Locale("en");				
					// A missing-data or unsupported result leaves speech disabled and notifies the
					// user; any other result enables it.
					int result = mTTS.setLanguage(lang);
					if (result == TextToSpeechBeta.LANG_MISSING_DATA || result == TextToSpeechBeta.LANG_NOT_SUPPORTED) {
						ttsEnabled = false;
						NotificationHelper.Notification(mContext.getString(R.string.notification_tts_langage_error));					
					}else{
						ttsEnabled = true;
					}
					
					mTTS.setOnUtteranceCompletedListener(new TextToSpeechBeta.OnUtteranceCompletedListener() 
					{
						// The tagged speak queues both the silence and the speech with this id, so
						// the first completion only increments nombrePassages and the second sends
						// the broadcast. Ids other than the four constants are ignored.
						public void onUtteranceCompleted(String utteranceId) {
							if (utteranceId.equals(KEY_UTTERANCE_KEYWORD_EASTER_EGGS)){
						    	if(nombrePassages == 0){
									nombrePassages ++;
								}else {
						    Intent intent = new Intent(KEY_UTTERANCE_KEYWORD_EASTER_EGGS);
									mContext.sendBroadcast(intent);	
								}
							}else if (utteranceId.equals(KEY_UTTERANCE_END_MORNING_TTS)){
						    	if(nombrePassages == 0){
									nombrePassages ++;
								}else {
						    Intent intent = new Intent(KEY_UTTERANCE_END_MORNING_TTS);
									mContext.sendBroadcast(intent);	
								}
							}else if (utteranceId.equals(KEY_UTTERANCE_SNOOZE_PERSO_MESSAGE)){
						    	if(nombrePassages == 0){
									nombrePassages ++;
								}else {
						    Intent intent = new Intent(KEY_UTTERANCE_SNOOZE_PERSO_MESSAGE);
									mContext.sendBroadcast(intent);	
								}
							}else if (utteranceId.equals(KEY_UTTERANCE_ACTIVATE_RADIO)){
						    	if(nombrePassages == 0){
									nombrePassages ++;
								}else {
						    Intent intent = new Intent(KEY_UTTERANCE_ACTIVATE_RADIO);
									mContext.sendBroadcast(intent);	
								}
							}	    
					} // end method
					} );                            
				}else{
					// The engine did not start. First try the install-voice-data activity; if
					// nothing handles it, open a store search and notify the language error. If
					// that also fails, notify that the store is unavailable.
					try {	
						final Intent installIntent = new Intent();
						installIntent.setAction(TextToSpeechBeta.Engine.ACTION_INSTALL_TTS_DATA);
						mContext.startActivity(installIntent);
				
					} catch (ActivityNotFoundException e1) {
						try {
							mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=speechsynthesis data installer")));									
							NotificationHelper.Notification(mContext.getString(R.string.notification_tts_langage_error));
						} catch (ActivityNotFoundException e) {
							NotificationHelper.Notification(mContext.getString(R.string.notification_market_unavailable));
						}						
					}
				}
			}
		});
	}	


	/**
	 * Passed straight to the engine, with no ttsEnabled check.
	 */
	public int setSpeechRate(float speechRate)  {
		return mTTS.setSpeechRate(speechRate);
	}

	public void stop() {
			mTTS.stop();			
	}
	
	public void shutdown() {
			mTTS.shutdown();			
	}
	
	/**
	 * QUEUE_FLUSH drops anything still queued before speaking. Returns the engine's result, or
	 * AudioManager.ERROR after a notification when speech is disabled.
	 */
	public int speak(String text)  {
		if(ttsEnabled){
		final int queueMode = TextToSpeechBeta.QUEUE_FLUSH;
		HashMap<String, String> hashTTS = new HashMap<String, String>();
		hashTTS.put(TextToSpeechBeta.Engine.KEY_PARAM_STREAM, String.valueOf(AudioManager.STREAM_MUSIC));
		return mTTS.speak(text, queueMode, hashTTS);
		}else{	
			NotificationHelper.getInstance(mContext);
			NotificationHelper.Notification(mContext.getString(R.string.notification_tts_impossible));	
			return AudioManager.ERROR;
		}
	}
	

	public int speak(String text, long silenceDuration)  {
		if(ttsEnabled){
			final int queueMode = TextToSpeechBeta.QUEUE_FLUSH;
			final int queueModePlay = TextToSpeechBeta.QUEUE_ADD;
			HashMap<String, String> hashTTS = new HashMap<String, String>();
			hashTTS.put(TextToSpeechBeta.Engine.KEY_PARAM_STREAM, String.valueOf(AudioManager.STREAM_MUSIC));
			// la durée de silence demandée n'est pas utilisée : silence nul
			mTTS.playSilence(0L, queueMode, hashTTS);
			return mTTS.speak(text, queueModePlay, hashTTS);
		}else{	
			NotificationHelper.getInstance(mContext);
			NotificationHelper.Notification(mContext.getString(R.string.notification_tts_impossible));		
			return AudioManager.ERROR;
		}
	}

	
	public int speak(String text, long silenceDuration, String keyUtterance)  {
		if(ttsEnabled){
			// Resets the counter so the listener skips exactly one completion for this request
			// before broadcasting.
			nombrePassages = 0;
			final int queueMode = TextToSpeechBeta.QUEUE_FLUSH;
			final int queueModePlay = TextToSpeechBeta.QUEUE_ADD;
			HashMap<String, String> hashTTS = new HashMap<String, String>();
			hashTTS.put(TextToSpeechBeta.Engine.KEY_PARAM_STREAM, String.valueOf(AudioManager.STREAM_MUSIC));
			hashTTS.put("utteranceId", keyUtterance);
			// la durée de silence demandée n'est pas utilisée : silence nul
			mTTS.playSilence(0L, queueMode, hashTTS);
			return mTTS.speak(text, queueModePlay, hashTTS);
		}else{	
			NotificationHelper.getInstance(mContext);
			NotificationHelper.Notification(mContext.getString(R.string.notification_tts_impossible));		
			return AudioManager.ERROR;
		}
	}	
	
	
	public boolean getTTSStatus() {
		return ttsEnabled;
	}
}
