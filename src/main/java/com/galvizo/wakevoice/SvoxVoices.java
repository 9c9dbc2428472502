package com.galvizo.wakevoice;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.WelvoVik.HoloEverywhere.b;
import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.MenuItem;

/**
 * Lists SVOX voice packs. Tapping a row opens that pack's store page. List positions and switch
 * cases must stay in the same order.
 */
public class SvoxVoices
  extends SherlockListActivity
{
  /**
   * This runs from onCreate, so the dialog appears every time the activity is created.
   */
  private void showMarketDialog()
  {
    new AlertDialog.Builder(this).setTitle(getString(R.string.svox_voices_dialog)).setMessage(getString(R.string.svox_voices_dialog_message)).setPositiveButton(17039370, new MarketDialogClickListener(this)).setNegativeButton(17039360, null).show();
  }
  
  /**
   * Starts a VIEW intent for the given URI. If no installed app can open it, this shows a message
   * instead of crashing.
   */
  private void openMarketLink(String paramString)
  {
    try
    {
      startActivity(new Intent("android.intent.action.VIEW", Uri.parse(paramString)));
      return;
    }
    catch (ActivityNotFoundException localActivityNotFoundException)
    {
      showMessage(getString(R.string.notification_market_unavailable));
    }
  }
  
  public void showMessage(String paramString)
  {
    b.a(this, paramString, 1).show();
  }
  
  @Override
  public void onConfigurationChanged(Configuration paramConfiguration)
  {
    super.onConfigurationChanged(paramConfiguration);
  }
  
  @Override
  public void onCreate(Bundle paramBundle)
  {
    // super.onCreate must run before getSupportActionBar, or the action bar is not ready.
    super.onCreate(paramBundle);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setTitle(R.string.title_screen_preferences_tts_change_voice);
    setContentView(R.layout.voices_list);
    showMarketDialog();
  }
  
  @Override
  protected void onListItemClick(ListView paramListView, View paramView, int paramInt, long paramLong)
  {
    super.onListItemClick(paramListView, paramView, paramInt, paramLong);
    // paramInt is the row position. It must match the order of the array built in onResume, where
    // entry i is the label for case i.
    switch (paramInt)
    {
    // Positions outside 0 to 27 do nothing, so extra rows added to the adapter stay inert until a
    // case is added here.
    default: 
      return;
    // The referrer value is percent-encoded so it stays a single query parameter. For example,
    // utm_source%3DWakeVoice%26utm_medium%3Dandroid decodes to
    // utm_source=WakeVoice&utm_medium=android. Unencoded, the & would start new top-level
    // parameters.
    case 0: 
      openMarketLink("market://details?id=com.svox.classic.langpack.eng_usa_fem&referrer=utm_source%3DWakeVoice%26utm_medium%3Dandroid%26utm_campaign%3DWakeVoice");
      return;
    case 1: 
      openMarketLink("market://details?id=com.svox.classic.langpack.eng_usa_male&referrer=utm_source%3DWakeVoice%26utm_medium%3Dandroid%26utm_campaign%3DWakeVoice");
      return;
    case 2: 
      openMarketLink("market://details?id=com.svox.classic.langpack.eng_usa_child&referrer=utm_source%3DWakeVoice%26utm_medium%3Dandroid%26utm_campaign%3DWakeVoice");
      return;
    case 3: 
      openMarketLink("market://details?id=com.svox.classic.langpack.eng_usa_dark&referrer=utm_source%3DWakeVoice%26utm_medium%3Dandroid%26utm_campaign%3DWakeVoice");
      return;
    case 4: 
      openMarketLink("market://details?id=com.svox.classic.langpack.fr_fr_fem&referrer=utm_source%3DWakeVoice%26utm_medium%3Dandroid%26utm_campaign%3DWakeVoice");
      return;
    case 5: 
      openMarketLink("market://details?id=com.svox.classic.langpack.fr_fr_male&referrer=utm_source%3DWakeVoice%26utm_medium%3Dandroid%26utm_campaign%3DWakeVoice");
      return;
    case 6: 
      openMarketLink("market://details?id=com.svox.classic.langpack.eng_gbr_fem&referrer=utm_source%3DWakeVoice%26utm_medium%3Dandroid%26utm_campaign%3DWakeVoice");
      return;
    case 7: 
      openMarketLink("market://details?id=com.svox.classic.langpack.eng_gbr_male&referrer=utm_source%3DWakeVoice%26utm_medium%3Dandroid%26utm_campaign%3DWakeVoice");
      return;
    case 8: 
      openMarketLink("market://details?id=com.svox.classic.langpack.fra_can_fem&referrer=utm_source%3DWakeVoice%26utm_medium%3Dandroid%26utm_campaign%3DWakeVoice");
      return;
    case 9: 
      openMarketLink("market://details?id=com.svox.classic.langpack.fra_can_male&referrer=utm_source%3DWakeVoice%26utm_medium%3Dandroid%26utm_campaign%3DWakeVoice");
      return;
    case 10: 
      openMarketLink("market://details?id=com.svox.classic.langpack.es_es_fem&referrer=utm_source%3DWakeVoice%26utm_medium%3Dandroid%26utm_campaign%3DWakeVoice");
      return;
    case 11: 
      openMarketLink("market://details?id=com.svox.classic.langpack.spa_esp_male&referrer=utm_source%3DWakeVoice%26utm_medium%3Dandroid%26utm_campaign%3DWakeVoice");
      return;
    case 12: 
      openMarketLink("market://details?id=com.svox.classic.langpack.spa_mex_fem&referrer=utm_source%3DWakeVoice%26utm_medium%3Dandroid%26utm_campaign%3DWakeVoice");
      return;
    case 13: 
      openMarketLink("market://details?id=com.svox.classic.langpack.spa_mex_male&referrer=utm_source%3DWakeVoice%26utm_medium%3Dandroid%26utm_campaign%3DWakeVoice");
      return;
    case 14: 
      openMarketLink("market://details?id=com.svox.classic.langpack.deu_deu_fem&referrer=utm_source%3DWakeVoice%26utm_medium%3Dandroid%26utm_campaign%3DWakeVoice");
      return;
    case 15: 
      openMarketLink("market://details?id=com.svox.classic.langpack.deu_deu_male&referrer=utm_source%3DWakeVoice%26utm_medium%3Dandroid%26utm_campaign%3DWakeVoice");
      return;
    case 16: 
      openMarketLink("market://details?id=com.svox.classic.langpack.ita_ita_fem&referrer=utm_source%3DWakeVoice%26utm_medium%3Dandroid%26utm_campaign%3DWakeVoice");
      return;
    case 17: 
      openMarketLink("market://details?id=com.svox.classic.langpack.ita_ita_male&referrer=utm_source%3DWakeVoice%26utm_medium%3Dandroid%26utm_campaign%3DWakeVoice");
      return;
    case 18: 
      openMarketLink("market://details?id=com.svox.classic.langpack.swe_swe_fem&referrer=utm_source%3DWakeVoice%26utm_medium%3Dandroid%26utm_campaign%3DWakeVoice");
      return;
    case 19: 
      openMarketLink("market://details?id=com.svox.classic.langpack.fin_fin_fem&referrer=utm_source%3DWakeVoice%26utm_medium%3Dandroid%26utm_campaign%3DWakeVoice");
      return;
    case 20: 
      openMarketLink("market://details?id=com.svox.classic.langpack.por_bra_fem&referrer=utm_source%3DWakeVoice%26utm_medium%3Dandroid%26utm_campaign%3DWakeVoice");
      return;
    case 21: 
      openMarketLink("market://details?id=com.svox.classic.langpack.por_prt_fem&referrer=utm_source%3DWakeVoice%26utm_medium%3Dandroid%26utm_campaign%3DWakeVoice");
      return;
    case 22: 
      openMarketLink("market://details?id=com.svox.classic.langpack.por_prt_male&referrer=utm_source%3DWakeVoice%26utm_medium%3Dandroid%26utm_campaign%3DWakeVoice");
      return;
    case 23: 
      openMarketLink("market://details?id=com.svox.classic.langpack.ell_grc_fem&referrer=utm_source%3DWakeVoice%26utm_medium%3Dandroid%26utm_campaign%3DWakeVoice");
      return;
    case 24: 
      openMarketLink("market://details?id=com.svox.classic.langpack.pol_pol_fem&referrer=utm_source%3DWakeVoice%26utm_medium%3Dandroid%26utm_campaign%3DWakeVoice");
      return;
    case 25: 
      openMarketLink("market://details?id=com.svox.classic.langpack.rus_rus_fem&referrer=utm_source%3DWakeVoice%26utm_medium%3Dandroid%26utm_campaign%3DWakeVoice");
      return;
    case 26: 
      openMarketLink("market://details?id=com.svox.classic.langpack.rus_rus_male&referrer=utm_source%3DWakeVoice%26utm_medium%3Dandroid%26utm_campaign%3DWakeVoice");
      return;
    case 27: 
      openMarketLink("market://details?id=com.svox.classic.langpack.slk_svk_fem&referrer=utm_source%3DWakeVoice%26utm_medium%3Dandroid%26utm_campaign%3DWakeVoice");
      return;
    }
  }
  
  @Override
  public boolean onOptionsItemSelected(MenuItem paramMenuItem)
  {
    // Only the home button is handled here. Every other item goes to the superclass.
    switch (paramMenuItem.getItemId())
    {
    case android.R.id.home: 
      // The data URI is set on the intent before it is started, so SettingsActivity receives it
      // along with the flag added below.
      Intent localIntent = new Intent(this, SettingsActivity.class);
      localIntent.setData(Uri.parse("preferences://settingsSpeechSynthetizer"));
      localIntent.addFlags(67108864);
      startActivity(localIntent);
      // finish removes this screen, so back from the settings screen does not return to the voice
      // list.
      finish();
      return true;
    default: 
      return super.onOptionsItemSelected(paramMenuItem);
    }
  }
  
  /**
   * The adapter is rebuilt on every resume, reading each label again through getString.
   */
  @Override
  public void onResume()
  {
    super.onResume();
    // The size 28 must equal the number of switch cases in onListItemClick. A shorter array hides
    // voices. A longer one leaves null entries, which the adapter cannot display.
    String[] arrayOfString = new String[28];
    arrayOfString[0] = getString(R.string.voice_svox_1);
    arrayOfString[1] = getString(R.string.voice_svox_2);
    arrayOfString[2] = getString(R.string.voice_svox_3);
    arrayOfString[3] = getString(R.string.voice_svox_4);
    arrayOfString[4] = getString(R.string.voice_svox_5);
    arrayOfString[5] = getString(R.string.voice_svox_6);
    arrayOfString[6] = getString(R.string.voice_svox_7);
    arrayOfString[7] = getString(R.string.voice_svox_8);
    arrayOfString[8] = getString(R.string.voice_svox_9);
    arrayOfString[9] = getString(R.string.voice_svox_10);
    arrayOfString[10] = getString(R.string.voice_svox_11);
    arrayOfString[11] = getString(R.string.voice_svox_12);
    arrayOfString[12] = getString(R.string.voice_svox_13);
    arrayOfString[13] = getString(R.string.voice_svox_14);
    arrayOfString[14] = getString(R.string.voice_svox_15);
    arrayOfString[15] = getString(R.string.voice_svox_16);
    arrayOfString[16] = getString(R.string.voice_svox_17);
    arrayOfString[17] = getString(R.string.voice_svox_18);
    arrayOfString[18] = getString(R.string.voice_svox_19);
    arrayOfString[19] = getString(R.string.voice_svox_20);
    arrayOfString[20] = getString(R.string.voice_svox_21);
    arrayOfString[21] = getString(R.string.voice_svox_22);
    arrayOfString[22] = getString(R.string.voice_svox_23);
    arrayOfString[23] = getString(R.string.voice_svox_24);
    arrayOfString[24] = getString(R.string.voice_svox_25);
    arrayOfString[25] = getString(R.string.voice_svox_26);
    arrayOfString[26] = getString(R.string.voice_svox_27);
    arrayOfString[27] = getString(R.string.voice_svox_28);
    setListAdapter(new ArrayAdapter<String>(this, 17367043, arrayOfString));
  }
}
