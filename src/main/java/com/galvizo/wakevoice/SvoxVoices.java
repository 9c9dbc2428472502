/*
 * Lists downloadable voice packs and sends the user to each pack's app store page. onCreate sets
 * up the action bar and opens an explanatory dialog. onResume fills the list with 28 labels from
 * string resources, and a tap on row i is routed by onListItemClick to the store link for case i,
 * which openMarketLink opens with a VIEW intent. The label array and the switch are linked only by
 * their order, so adding or moving a voice means editing both together. The Up button returns to
 * the speech settings screen rather than to whatever started this activity.
 */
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
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.MenuItem;

public class SvoxVoices
  extends SherlockListActivity
{
  /**
   * Builds and shows the dialog in one chain. The OK button gets a MarketDialogClickListener bound
   * to this activity, and the null Cancel listener means that button only dismisses the dialog.
   */
  private void showMarketDialog()
  {
    new AlertDialog.Builder(this).setTitle(getString(R.string.svox_voices_dialog)).setMessage(getString(R.string.svox_voices_dialog_message)).setPositiveButton(android.R.string.ok, new MarketDialogClickListener(this)).setNegativeButton(android.R.string.cancel, null).show();
  }
  
  private void openMarketLink(String url)
  {
    // Any installed app that handles the market scheme can take the VIEW intent. When none is
    // present, startActivity throws ActivityNotFoundException and the user sees a toast instead of
    // a crash.
    try
    {
      startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
      return;
    }
    catch (ActivityNotFoundException e)
    {
      showMessage(getString(R.string.notification_market_unavailable));
    }
  }
  
  /**
   * Shows the message as a long toast on this activity, which keeps it on screen long enough to
   * read. It is used here for the store-unavailable notice.
   */
  public void showMessage(String message)
  {
    Toast.makeText(this, message, Toast.LENGTH_LONG).show();
  }
  
  /**
   * Only passes the change to the superclass. The list is rebuilt only in onResume.
   */
  @Override
  public void onConfigurationChanged(Configuration newConfig)
  {
    super.onConfigurationChanged(newConfig);
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setTitle(R.string.title_screen_preferences_tts_change_voice);
    // The content layout is set before the dialog opens, so the dialog appears over the voices
    // screen.
    setContentView(R.layout.voices_list);
    // The dialog opens on every onCreate, so it appears again whenever the activity is recreated,
    // not only on the first launch.
    showMarketDialog();
  }
  
  @Override
  protected void onListItemClick(ListView list, View view, int position, long id)
  {
    super.onListItemClick(list, view, position, id);
    // The row position must match the order of the array built in onResume, where
    // entry i is the label for case i.
    switch (position)
    {
    // Any position without a case, meaning anything outside 0 to 27, is ignored.
    default: 
      return;
    case 0: 
      openMarketLink("market://details?id=com.svox.classic.langpack.eng_usa_fem&referrer=utm_source%3DWakeVoice%26utm_medium%3Dandroid%26utm_campaign%3DWakeVoice");
      return;
    // For example, tapping the second row (position 1) opens the store page whose id ends in
    // eng_usa_male.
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
  public boolean onOptionsItemSelected(MenuItem item)
  {
    switch (item.getItemId())
    {
    case android.R.id.home: 
      Intent intent = new Intent(this, SettingsActivity.class);
      intent.setData(Uri.parse("preferences://settingsSpeechSynthetizer"));
      // CLEAR_TOP closes the activities above an existing SettingsActivity in the task instead of
      // stacking another copy. finish then removes this screen as well.
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      startActivity(intent);
      finish();
      // Returning true marks the Up press as handled.
      return true;
    default: 
      return super.onOptionsItemSelected(item);
    }
  }
  
  @Override
  public void onResume()
  {
    // The labels are reloaded from resources each time the screen comes back to the front.
    super.onResume();
    // Size 28 matches the switch in onListItemClick, which has cases 0 through 27. voices[i] is
    // the label shown at row i; for example, voices[4] from voice_svox_5 is the row that opens the
    // fr_fr_fem page.
    String[] voices = new String[28];
    voices[0] = getString(R.string.voice_svox_1);
    voices[1] = getString(R.string.voice_svox_2);
    voices[2] = getString(R.string.voice_svox_3);
    voices[3] = getString(R.string.voice_svox_4);
    voices[4] = getString(R.string.voice_svox_5);
    voices[5] = getString(R.string.voice_svox_6);
    voices[6] = getString(R.string.voice_svox_7);
    voices[7] = getString(R.string.voice_svox_8);
    voices[8] = getString(R.string.voice_svox_9);
    voices[9] = getString(R.string.voice_svox_10);
    voices[10] = getString(R.string.voice_svox_11);
    voices[11] = getString(R.string.voice_svox_12);
    voices[12] = getString(R.string.voice_svox_13);
    voices[13] = getString(R.string.voice_svox_14);
    voices[14] = getString(R.string.voice_svox_15);
    voices[15] = getString(R.string.voice_svox_16);
    voices[16] = getString(R.string.voice_svox_17);
    voices[17] = getString(R.string.voice_svox_18);
    voices[18] = getString(R.string.voice_svox_19);
    voices[19] = getString(R.string.voice_svox_20);
    voices[20] = getString(R.string.voice_svox_21);
    voices[21] = getString(R.string.voice_svox_22);
    voices[22] = getString(R.string.voice_svox_23);
    voices[23] = getString(R.string.voice_svox_24);
    voices[24] = getString(R.string.voice_svox_25);
    voices[25] = getString(R.string.voice_svox_26);
    voices[26] = getString(R.string.voice_svox_27);
    voices[27] = getString(R.string.voice_svox_28);
    // simple_list_item_1 shows each string as a single text row. Setting a new adapter replaces
    // the one from the previous resume.
    setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, voices));
  }
}
