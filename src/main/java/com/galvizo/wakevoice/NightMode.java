/*
 * Runs a full-screen night display showing the time, the date and the next alarm, plus a view that
 * moves around the screen. Three callback objects receive this activity: a broadcast receiver for
 * time, date and midnight events, a handler for the two message codes below, and a content
 * observer on the alarm store that is given the same handler. onCreate builds the brightness table
 * and the layout. onStart and onStop pair the receiver, while onResume and onPause pair the
 * observer and the daily midnight alarm. Each user interaction, and each pause, steps the screen
 * brightness to the next level.
 */
package com.galvizo.wakevoice;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.galvizo.wakevoice.util.StringFormatter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

/**
 * Full screen night display showing the date and the next alarm;
 * any user interaction cycles the screen brightness.
 */
public class NightMode extends SherlockActivity  {

	private AppSettings settings;
	private final long refreshIntervalMillis = 60 * 1000; // mise a jour de l'heure par intervalle de 60 sec
	
    /**
     * Message code used with handler: update the date or hide the date field.
     */
    private final int clockTickMessage = 01 << 13;

    /**
     * Message code used with handler: move the ScreenSave to a new location.
     */
    private final int saverMoveMessage = clockTickMessage + 1;
 
	private TextView timeDisplay, amPmDisplay, dateDisplay, nextAlarmDisplay;
	/**
	 * Brightness fractions indexed by the saved level. It is a raw list, so cycleBrightness must
	 * cast each entry to Float.
	 */
	private ArrayList brightnessLevels;
    private Random random;
	private int textColor = 0xFF308030;
	private boolean wasVisible = false;

	/**
	 * Default pattern used for English. updateDate replaces it for other languages, and the field
	 * keeps that replacement for later calls.
	 */
	private String dateFormat = "EEEE, MMMM d";
    private PendingIntent midnightIntent;	
	
    private Calendar now = Calendar.getInstance();
    
    private final BroadcastReceiver timeReceiver = new NightModeTimeReceiver(this);
    
    private final Handler handler = new NightModeHandler(this);    
    /**
     * Takes the same handler the clock and saver messages use.
     */
    private final ContentObserver alarmObserver = new NightModeAlarmObserver(this, handler);	
	
    /** Sets up the full screen night display. */
    final void applyNightLayout() {   	
        int paddingLeft = 10;
        int paddingRight = 10;
        
 		WindowManager.LayoutParams winParams;
		Window dWin = getWindow ();
		
		winParams = dWin.getAttributes ();
		// Adds the fullscreen flag to the existing window flags instead of replacing them.
		winParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		dWin.setAttributes (winParams);
	
	    // Deactivate Actionbar
	    View view = this.getCurrentFocus();
	    if (view != null) {
	    	view.clearFocus();
	    }
   	    getSupportActionBar().hide();       
	
	    // The views below are looked up only after this call, since findViewById searches the
	    // layout set here.
	    setContentView(R.layout.night_mode); 	
	    
        {
                timeDisplay = (TextView) findViewById(R.id.timeDisplay);
                amPmDisplay = (TextView) findViewById(R.id.am_pm);
                dateDisplay = (TextView) findViewById(R.id.jour);
                nextAlarmDisplay  = (TextView) findViewById(R.id.nextAlarm);

                // Keeps the settings colour in textColor as well, then applies it to all four text
                // fields.
                int color = textColor = settings.textColor;
                
                timeDisplay.setTextColor(color);
                amPmDisplay.setTextColor(color);
                dateDisplay.setTextColor(color);
                nextAlarmDisplay.setTextColor(color);
                
                nextAlarmDisplay.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Roboto.ttf"));
    		      // The am/pm field stays visible only when the language is exactly "en"; "en_GB"
    		      // hides it too.
    		      if (!settings.language.equals("en")) {
    		    	  findViewById(R.id.am_pm).setVisibility(View.GONE);
    		  	  }
    		      
                updateDate();
                updateNextAlarm();
                
        }
        // Places the saver at x=10, y=10 and queues its first move through the handler.
        placeSaverView(paddingLeft, paddingRight);        
    }	

    
    /**
     * The second argument is used as the vertical position. If either argument is negative, both
     * coordinates are drawn at random so the view stays inside the display. For example, on a
     * screen 1080 pixels wide, a saver 400 pixels wide gets x from 0 up to 679. Each call replaces
     * any pending move message with one due about a minute later.
     */
    private void placeSaverView( int left, int right) {

        final View saver = findViewById(R.id.saver_view);

        DisplayMetrics metrics = (DisplayMetrics) new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(metrics);

        if (left < 0 || right < 0) {
            final int w = saver.getMeasuredWidth();
            final int h= saver.getMeasuredHeight();
            
            left = (int) (random.nextFloat() * (metrics.widthPixels - w));
            right= (int) (random.nextFloat() * (metrics.heightPixels- h));
        }
        saver.setLayoutParams( new AbsoluteLayout.LayoutParams(
        						AbsoluteLayout.LayoutParams.WRAP_CONTENT, 
        						AbsoluteLayout.LayoutParams.WRAP_CONTENT,
        						left,
        						right));

        // run again in a minute
        long now = System.currentTimeMillis();
        // Example: if the current time ends in 345 ms this gives 655, and adding 60000 makes the
        // move fire 60655 ms later, just after a whole second.
        long offset = 1000 - (now % 1000); // when the seconds tick over
        offset += 60 * 1000;

        handler.removeMessages(saverMoveMessage); // one pending move at a time
        handler.sendEmptyMessageDelayed(saverMoveMessage, offset );
    }

    
    /**
     * Re-reads the settings, steps the level from 1 to 8 with 8 wrapping back to 1, saves it and
     * applies it. For example, a saved 8 becomes 1, which selects 0.01f from the table.
     */
    private void cycleBrightness() {
    	settings.load(NightMode.this);
    	int level = settings.brightness;
    	if (level == 8 ) {
    		level = 1;
    	} else {
    		level++;
    	}
		settings.setBrightness(level);
 	    
		WindowManager.LayoutParams params = getWindow().getAttributes();
	    // screenBrightness is a fraction of full brightness; this table runs from 0.005 to 1.0.
	    params.screenBrightness = (Float) brightnessLevels.get(level); 	    
	    getWindow().setAttributes(params);
    }       
   
    final void updateDate() {
        // choose the date format for the current language
    	settings.load(NightMode.this);
        // The settings are reloaded on each call, so a language change shows on the next update.
        // German gets a day-first pattern with a dot, and any other non-English language gets
        // "EEEE d MMMM".
        if (!settings.language.equals("en") && !settings.language.equals("en_GB")) {
            if (settings.language.equals("de")) {
            	dateFormat = "EEEE, dd. MMMM";
            } 
            else {
            	dateFormat = "EEEE d MMMM";
            }
        }
        
        Date date = new Date(); 
        CharSequence dateText = DateFormat.format(dateFormat, date);
		dateText = StringFormatter.format((String) dateText);
		dateDisplay.setText(dateText);
		dateDisplay.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Roboto.ttf"));
    }
    
   final void updateTime() {
        boolean b24 = AlarmScheduler.is24HourFormat ( this );
        // "kk" shows hours 1 to 24 in 24-hour mode; the other pattern gives a 12-hour clock with
        // an am/pm marker.
        String mTimeDisplay = b24?"kk:mm":"h:mm aa";
        // Refreshes the shared now field before formatting it.
        this.now = Calendar.getInstance ();
        timeDisplay.setText(DateFormat.format(mTimeDisplay, now));
    }  

    /**
     * Shows the next alarm, or hides the field when none is set.
     */
    void updateNextAlarm() {
      	// Does nothing when called before applyNightLayout has found the view.
      	if (nextAlarmDisplay != null) {      		
      	    // From API 21 the system's next alarm is AlarmManager's (NEXT_ALARM_FORMATTED stays empty).
      	    final AlarmManager.AlarmClockInfo next = Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ? null
      	    		: ((AlarmManager) getSystemService(Context.ALARM_SERVICE)).getNextAlarmClock();
      	    // On API 21 and later, a set alarm clock is shown as, for example, "Mon 07:30" in
      	    // 24-hour mode. When no alarm clock is set, or on older devices, the system setting
      	    // string is used instead, and an empty or null result hides the field.
      	    final String nextAlarm = next != null
      	    		? DateFormat.format(AlarmScheduler.is24HourFormat(this) ? "E HH:mm" : "E h:mm aa", next.getTriggerTime()).toString()
      	    		: Settings.System.getString(getContentResolver(),
                Settings.System.NEXT_ALARM_FORMATTED);
      	    if (!TextUtils.isEmpty(nextAlarm)) {
	    		nextAlarmDisplay.setText(getString(R.string.next_alarm) + " " + nextAlarm);	
	    		nextAlarmDisplay.setVisibility(View.VISIBLE);   		
	    	} else {
	    		// INVISIBLE keeps the field's space, so the layout does not shift when an alarm
	    		// appears or goes away.
	    		nextAlarmDisplay.setVisibility(View.INVISIBLE);    		
	    	}
      	}
    } 
    
    /**
     * The -1 values ask placeSaverView for a random position.
     */
    final void resetSaverPosition() {
        placeSaverView(-1, -1);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The display size may have changed, so the saver is placed at random again within the new
        // bounds.
        resetSaverPosition();
    }    
    
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

 		settings = AppSettings.getInstance ( this );
		settings.load ( this );    	
    	
	    // Holds nine levels at indexes 0 to 8; cycleBrightness only selects indexes 1 to 8.
	    brightnessLevels = new ArrayList();
	    brightnessLevels.add(0.005f);
	    brightnessLevels.add(0.01f);
	    brightnessLevels.add(0.05f);
	    brightnessLevels.add(0.1f);
	    brightnessLevels.add(0.2f);
	    brightnessLevels.add(0.4f);
	    brightnessLevels.add(0.6f);
	    brightnessLevels.add(0.8f);
	    brightnessLevels.add(1.0f);
	    random = new Random();
	    // Must follow the settings load above, because the layout reads the colour and language
	    // from settings.
	    applyNightLayout();
        
    }
    
    @Override
    public void onNewIntent(Intent newIntent) {
        super.onNewIntent(newIntent);
        // Replaces the stored intent so later getIntent calls see the newest one.
        setIntent(newIntent);
    }    
    
    @Override
    public void onPause() {
        // Removes the pending clock message; a queued saver move stays until onDestroy.
        handler.removeMessages( clockTickMessage );
        // Leaving the screen advances the brightness level, just as a touch does.
        cycleBrightness();
        getContentResolver().unregisterContentObserver(alarmObserver);
        AlarmManager am = (AlarmManager) getSystemService ( Context.ALARM_SERVICE );
        // Cancels the daily broadcast scheduled in onResume, using the PendingIntent stored there.
        am.cancel(midnightIntent);
        super.onPause();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        getContentResolver().registerContentObserver(AlarmStore.CONTENT_URI, true, alarmObserver);
        updateTime();
        // schedule a daily broadcast at midnight
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.add(Calendar.DAY_OF_MONTH, 1);
        long time = midnight.getTimeInMillis();
        Intent intent = new Intent("com.mobydreams.morningfun.deskclock.MIDNIGHT");
        // Request code 0 and the same action give a matching PendingIntent on each resume, so the
        // new schedule replaces the earlier one.
        midnightIntent = PendingIntent.getBroadcast ( this, 0, intent, PendingIntent.FLAG_IMMUTABLE );
        AlarmManager am = (AlarmManager) getSystemService ( Context.ALARM_SERVICE );
        // RTC does not wake the device; the broadcast repeats every day starting from that
        // midnight.
        am.setRepeating(AlarmManager.RTC, time, AlarmManager.INTERVAL_DAY , midnightIntent );
        
        // Marks the display as not visible when the time view's window is hidden at resume.
        if (timeDisplay != null && timeDisplay.getWindowVisibility() != View.VISIBLE) {
            wasVisible = false;
        }
    }
    
    @Override
    public void onStart() {
        super.onStart();

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        filter.addAction(Intent.ACTION_DATE_CHANGED);
        filter.addAction("com.mobydreams.morningfun.deskclock.MIDNIGHT");
        // The midnight action matches the broadcast scheduled in onResume. The receiver stays
        // registered while the activity is started and is removed in onStop.
        registerReceiver(timeReceiver, filter);
    }

    @Override
    public void onStop() {

        super.onStop();
        unregisterReceiver( timeReceiver );
    }

    @Override
    public void onDestroy() {
        // Drops any queued saver move so the handler gets no further move message for this
        // activity.
        handler.removeMessages(saverMoveMessage);
        super.onDestroy();
    }
    
    @Override
    public void onUserInteraction()
    {
            // Called for every touch, key or trackball event, so each one advances the brightness.
            cycleBrightness();
    }    

}
