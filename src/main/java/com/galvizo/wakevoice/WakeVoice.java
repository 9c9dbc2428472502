/*
 * Application subclass whose onCreate adds nothing to the platform's.
 */
package com.galvizo.wakevoice;

import android.app.Application;

public class WakeVoice
  extends Application
{
  @Override
  public void onCreate()
  {
    super.onCreate();
  }
}
