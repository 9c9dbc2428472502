/*
 * Holds one alarm's settings in public fields. An alarm can be built in three ways: from defaults
 * at the current clock time, from a database cursor row read by fixed column index, or from a
 * Parcel. writeToParcel and the Parcel constructor must handle the fields in the same sequence,
 * and CREATOR lets Android rebuild an alarm from a parcel. Two static helpers produce display
 * text: a label with a fallback and day names.
 */
package com.galvizo.wakevoice;

import android.content.Context;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Calendar;

public final class Alarm
implements
        Parcelable
    {
    public int alarmId;
    public int hour;
    public int minute;
    public boolean enabled;
    public DaysOfWeek daysOfWeek;
    public long timeInMillis;
    public String label;
    public Uri alarmTone;
    public boolean silent;
    public boolean vibrate;
    public boolean snoozed;
    public boolean enabledOnWeekdays;
    public boolean repeating;

    public boolean showNotification;
    public boolean keepAwake;
    public boolean enabledOnWeekend;
    public boolean oneShot;

    // Creates a default alarm at the current time.
    public Alarm()
        {
        // An id of -1 marks an alarm that has no stored row yet.
        alarmId = -1;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);
        enabled = false;
        label = "";
        // 0x7f sets the low seven bits of the coded day value passed to DaysOfWeek.
        daysOfWeek = new DaysOfWeek(0x7f);
        alarmTone = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);

        // OTHER PREFERENCES
        vibrate = false;
        snoozed = false;
        enabledOnWeekdays = true;
        repeating = false;
        showNotification = true;
        keepAwake = false;
        enabledOnWeekend = true;


        }

    /**
     * 	takes a single instance of a cursor and gets values from it to create the alarm.
     */

   public Alarm (Cursor c) {
       // Columns are read by fixed position: 0 id, 1 hour, 2 minute, 3 coded days, 4 time in
       // millis, 5 one-shot, 6 enabled, 7 label, 8 tone text, and 9 to 15 flags. Flags count as
       // true only when stored as 1, so any other value reads as false. The query must return its
       // columns in this order.
       alarmId = c.getInt(0);
       oneShot = (c.getInt(5) == 1);
       hour = c.getInt(1);
       minute = c.getInt(2);
       daysOfWeek = new DaysOfWeek(c.getInt(3));
       timeInMillis = c.getLong(4);
       enabled = c.getInt(6) == 1;
       vibrate = c.getInt(9) == 1;
       snoozed = c.getInt(10) == 1;
       enabledOnWeekdays = c.getInt(11) == 1;
       repeating = c.getInt(12) == 1;
      
       	showNotification = c.getInt(13)==1;
       	keepAwake = c.getInt(14)==1;
       	enabledOnWeekend = c.getInt(15)==1;
       label = c.getString(7);

       // Parse the alarm uri Saved
       String RingTone = c.getString(8);

       // When the tone column holds "silent", silent becomes true and alarmTone keeps its default
       // of null.
       if ("silent".equals(RingTone)) {
          silent = true;
       } else {
           if (RingTone == null || RingTone.length() == 0) {
               alarmTone = null;
           } else {
               alarmTone = Uri.parse(RingTone);
           }



           // Covers the null or empty tone text, so a non-silent alarm gets the default alarm
           // ringtone instead of no tone.
           if (alarmTone == null) {
        	   alarmTone = RingtoneManager.getDefaultUri(
                       RingtoneManager.TYPE_ALARM);
           }
       }

   }

   // Constructor for Parcels
    public Alarm (Parcel p) {
	   // Reads the values in exactly the order that writeToParcel writes them. Adding or
	   // reordering a value on only one side shifts every later read.
	   alarmId = p.readInt();
	   oneShot = p.readInt() == 1;
       hour = p.readInt();
       minute = p.readInt();
       daysOfWeek = new DaysOfWeek(p.readInt());
       timeInMillis = p.readLong();
       enabled = p.readInt() == 1;
       label = p.readString();
       alarmTone = p.readParcelable(null);
       silent = p.readInt() == 1;       
       vibrate = p.readInt() == 1;
       snoozed = p.readInt() == 1;
       enabledOnWeekdays = p.readInt() == 1;
       repeating = p.readInt() == 1;

      showNotification = p.readInt() == 1;
      keepAwake = p.readInt()==1;
      enabledOnWeekend = p.readInt() == 1;

   }
   
   public int describeContents() {
       return 0;
   }

   /**
    * Falls back to the localized default label when the label is null or empty.
    */
   public String getLabelOrDefault (Context context) {
       if (label == null || label.length() == 0) {
           return context.getString(R.string.default_label);
       }
       return label;
   }
   
   /**
    * Uppercases only the first character, so "friday" becomes "Friday". An empty string is
    * returned unchanged, while a null string throws.
    */
   static String capitalize(String s) {
           if (s.length() > 0) {
               return String.format("%s%s",
                       Character.toUpperCase(s.charAt(0)), s.substring(1));
           } else {
               return s;
           }
       }
   /**
    * The digits "1" to "7" pick day-name resources, with "1" giving the Sunday string and "2"
    * Monday, which matches Calendar's day numbering. Any other text is only capitalized, so "lun"
    * becomes "Lun". Null input throws.
    */
   static String getDayName (Context context, String dayOfWeek) {
	      
       	String day = dayOfWeek;
       	if(day.equals("2")) day = context.getString(R.string.jour_lundi);        	
       	else if(day.equals("3")) day = context.getString(R.string.jour_mardi);        		
       	else if(day.equals("4")) day = context.getString(R.string.jour_mercredi);	
       	else if(day.equals("5")) day = context.getString(R.string.jour_jeudi);
       	else if(day.equals("6")) day = context.getString(R.string.jour_vendredi);
       	else if(day.equals("7")) day = context.getString(R.string.jour_samedi);
       	else if(day.equals("1")) day = context.getString(R.string.jour_dimanche);
       	else {
       		day = capitalize(day);}
       	
       	return day;
   }

   /**
    * Booleans are written as 1 or 0, and daysOfWeek must be non-null. This sequence must mirror
    * the Parcel constructor.
    */
   public void writeToParcel(Parcel p, int flags) {
       p.writeInt(alarmId);
       p.writeInt(oneShot ? 1 : 0);
       p.writeInt(hour);
       p.writeInt(minute);
       p.writeInt(daysOfWeek.getCoded());
       p.writeLong(timeInMillis);
       p.writeInt(enabled ? 1 : 0);
       p.writeString(label);
       p.writeParcelable(alarmTone, flags);
       p.writeInt(silent ? 1 : 0);
       p.writeInt(vibrate ? 1 : 0);
       p.writeInt(snoozed ? 1 : 0);
       p.writeInt(enabledOnWeekdays ? 1 : 0);
       p.writeInt(repeating ? 1 : 0);
       p.writeInt(showNotification ? 1 : 0);
       p.writeInt(keepAwake ? 1 : 0);
       p.writeInt(enabledOnWeekend ? 1 : 0);
       
   }
   
   /**
    * Android uses this factory to rebuild alarms, both single ones and arrays, from parcels.
    */
   public static final Parcelable.Creator<Alarm> CREATOR
           = new Parcelable.Creator<Alarm>()
   {
       public Alarm createFromParcel(Parcel p) {
           return new Alarm(p);
       }
       
       public Alarm[] newArray(int size) {
           return new Alarm[size];
       }
	};
}
