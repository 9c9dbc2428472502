/*
 * Fetches horoscope text in the background and shows the entries for the user's chosen signs.
 * onResume registers the broadcast receiver before it checks the language and connectivity and
 * starts the task, so the task's "horoscope_ui_data" broadcast has a listener.
 * horoscopeRefreshingUI builds one display string and one speech string from the broadcast extras,
 * then hands a Bundle to the host activity. onPause removes the receiver, so results that arrive
 * while the fragment is paused are dropped.
 */
package com.galvizo.wakevoice.deskclock.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galvizo.wakevoice.R;
import com.galvizo.wakevoice.deskclock.horoscope.HoroscopeAsyncTask;
import com.galvizo.wakevoice.deskclock.utils.Utils;

public class HoroscopeFragment extends Fragment {

	/**
	 * recuperationHoroscope records whether the last broadcast carried data, and it is sent to the
	 * activity as BUNDLE_HOROSCOPE_DATA_DOWNLOADED.
	 */
	protected boolean horoscopeWanted 				= false,
					  recuperationHoroscope 		= false;
	
	/**
	 * horoscope_announce holds the multi-line text for the screen, and horoscope_announce_tts
	 * holds the same entries on one line for speech; both are rebuilt from empty on every
	 * broadcast.
	 */
	protected String horoscope_announce,
					 horoscope_announce_tts;
	
	protected TextView horoscopeAnnounce;
	
	private View currentView;
	
	/**
	 * The only IntentFilter registered for this receiver has the "horoscope_ui_data" action, so
	 * every delivered intent takes this branch.
	 */
	protected BroadcastReceiver mReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("horoscope_ui_data"))
				horoscopeRefreshingUI(intent);
		}
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,	Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		currentView = inflater.inflate(R.layout.horoscope_alarm, container, false);
		
		horoscopeAnnounce = (TextView) currentView.findViewById(R.id.horoscopeAnnounce);
		
		final ScrollView scroller = (ScrollView)currentView.findViewById(R.id.horoscopeScroller);
		// Posting defers fullScroll until the ScrollView has been laid out, so the scroll can
		// reach the measured bottom of the content.
		scroller.post(new Runnable() {
			@Override
			public void run() {
				scroller.fullScroll(View.FOCUS_DOWN);
			}
		});
		
		return currentView;
	}
	
	@Override
	public void onResume() {
		super.onResume();

		getActivity().registerReceiver(mReceiver, new IntentFilter("horoscope_ui_data"));
		
		checkIfHoroscopeNeeded();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		// unregisterReceiver throws IllegalArgumentException when the receiver is not registered,
		// and catching it keeps onPause from crashing in that case.
		try {
			getActivity().unregisterReceiver(mReceiver);
		} catch (IllegalArgumentException e) { }
	}
	
	protected void checkIfHoroscopeNeeded() {

		String langage = Utils.getApplicationLangage(getActivity());
		
		// No task is started for other languages or when offline; only the TextView shows a
		// message, and no Bundle reaches the activity.
		if((langage.equals("fr")) || (langage.equals("en")) || (langage.equals("en_GB")) || langage.equals("de") || (langage.equals("it")) || (langage.equals("es")) || (langage.equals("pt"))){
			if(Utils.isOnline(getActivity()))
				horoscopeThread();
			else
				horoscopeAnnounce.setText(getString(R.string.notification_no_internet_connection));
		} else
			horoscopeAnnounce.setText(getString(R.string.horoscope_not_available_in_this_language));
	}

	protected void horoscopeThread(){
		Intent getHoroscopeIntent = new Intent(getActivity(), Utils.class);
		HoroscopeAsyncTask horoscopeAsyncTask = new HoroscopeAsyncTask(getActivity());
		horoscopeAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, getHoroscopeIntent);
	}
	
	protected void horoscopeRefreshingUI(Intent data){
		// Every path below sends this Bundle to the activity with the "Horoscope" title, so the
		// activity can tell it apart from news and weather bundles.
		Bundle bundle = new Bundle();
		bundle.putString("BUNDLE_TITLE", "Horoscope");

		if(data != null){
			recuperationHoroscope = true;
			// Both strings are reset before appending, so repeated broadcasts replace the earlier
			// text instead of adding to it.
			horoscope_announce_tts = "";
			horoscope_announce = "";

			int compteur = 0;
			int signesAstroCount = 0;
			int signesAstro = Utils.getIntPreferenceFromStringPreference(getActivity(), "pref_signes_astro_choices");
			// A value of -1 from the preference lookup falls back to 1, which selects only bit 0,
			// the first sign.
			if (signesAstro == -1) {
				signesAstro = 1;
				Utils.log("Issue with the astrological signs. Reverting on the default one.");
			}
			// Each bit of signesAstro selects one of the twelve signs
			if(signesAstro != 0)
				for (int i = 0; i < 12; i++) {
					// For example, signesAstro = 5 (binary 101) passes at i = 0 and i = 2, so the
					// first and third signs are appended in order.
					if ((signesAstro & (1 << i)) != 0) {
						compteur++;
						switch (i) {
						case 0:
							horoscope_announce += getString(R.string.astro_belier)+":\n" + data.getStringExtra("horoscope_data_belier_second_decan_content") + "\n\n";
							horoscope_announce_tts += getString(R.string.astro_belier)+": " + data.getStringExtra("horoscope_data_belier_second_decan_content") + " ";
							break;
						case 1:
							horoscope_announce += getString(R.string.astro_taureau)+":\n" + data.getStringExtra("horoscope_data_taureau_second_decan_content") + "\n\n";
							horoscope_announce_tts += getString(R.string.astro_taureau)+": " + data.getStringExtra("horoscope_data_taureau_second_decan_content") + " ";
							break;
						case 2:
							horoscope_announce += getString(R.string.astro_gemeaux)+":\n" + data.getStringExtra("horoscope_data_gemeaux_second_decan_content") + "\n\n";
							horoscope_announce_tts += getString(R.string.astro_gemeaux)+": " + data.getStringExtra("horoscope_data_gemeaux_second_decan_content") + " ";
							break;
						case 3:
							horoscope_announce += getString(R.string.astro_cancer)+":\n" + data.getStringExtra("horoscope_data_cancer_second_decan_content") + "\n\n";
							horoscope_announce_tts += getString(R.string.astro_cancer)+": " + data.getStringExtra("horoscope_data_cancer_second_decan_content") + " ";
							break;
						case 4:
							horoscope_announce += getString(R.string.astro_lion)+":\n" + data.getStringExtra("horoscope_data_lion_second_decan_content") + "\n\n";
							horoscope_announce_tts += getString(R.string.astro_lion)+": " + data.getStringExtra("horoscope_data_lion_second_decan_content") + " ";
							break;
						case 5:
							horoscope_announce += getString(R.string.astro_vierge)+":\n" + data.getStringExtra("horoscope_data_vierge_second_decan_content") + "\n\n";
							horoscope_announce_tts += getString(R.string.astro_vierge)+": " + data.getStringExtra("horoscope_data_vierge_second_decan_content") + " ";
							break;
						case 6:
							horoscope_announce += getString(R.string.astro_balance)+":\n" + data.getStringExtra("horoscope_data_balance_second_decan_content") + "\n\n";
							horoscope_announce_tts += getString(R.string.astro_balance)+": " + data.getStringExtra("horoscope_data_balance_second_decan_content") + " ";
							break;
						case 7:
							horoscope_announce += getString(R.string.astro_scorpion)+":\n" + data.getStringExtra("horoscope_data_scorpion_second_decan_content") + "\n\n";
							horoscope_announce_tts += getString(R.string.astro_scorpion)+": " + data.getStringExtra("horoscope_data_scorpion_second_decan_content") + " ";
							break;
						case 8:
							horoscope_announce += getString(R.string.astro_sagittaire)+":\n" + data.getStringExtra("horoscope_data_sagittaire_second_decan_content") + "\n\n";
							horoscope_announce_tts += getString(R.string.astro_sagittaire)+": " + data.getStringExtra("horoscope_data_sagittaire_second_decan_content") + " ";
							break;
						case 9:
							horoscope_announce += getString(R.string.astro_capricorne)+":\n" + data.getStringExtra("horoscope_data_capricorne_second_decan_content") + "\n\n";
							horoscope_announce_tts += getString(R.string.astro_capricorne)+": " + data.getStringExtra("horoscope_data_capricorne_second_decan_content") + " ";
							break;
						case 10:
							horoscope_announce += getString(R.string.astro_verseau)+":\n" + data.getStringExtra("horoscope_data_verseau_second_decan_content") + "\n\n";
							horoscope_announce_tts += getString(R.string.astro_verseau)+": " + data.getStringExtra("horoscope_data_verseau_second_decan_content") + " ";
							break;
						case 11:
							horoscope_announce += getString(R.string.astro_poissons)+":\n" + data.getStringExtra("horoscope_data_poissons_second_decan_content") + "\n\n";
							horoscope_announce_tts += getString(R.string.astro_poissons)+": " + data.getStringExtra("horoscope_data_poissons_second_decan_content") + " ";
							break;
						default:
							break;
						}
						signesAstroCount--;
					}
				}

			// When no bit is set, the TextView keeps its previous text, but an empty speech string
			// is still sent with the downloaded flag set to true.
			if (signesAstro != 0)
				horoscopeAnnounce.setText(horoscope_announce);

			bundle.putString("BUNDLE_HOROSCOPE_ANNOUNCE", horoscope_announce_tts);
		} else {
			recuperationHoroscope = false;
			bundle.putString("BUNDLE_HOROSCOPE_ANNOUNCE", "");
		}
		bundle.putBoolean("BUNDLE_HOROSCOPE_DATA_DOWNLOADED", recuperationHoroscope);
		
		passBundleToActivity(bundle);
	}
	
	/**
	 * The host activity must implement OnBundlePassListener; any other activity causes a
	 * ClassCastException here.
	 */
	private void passBundleToActivity(Bundle data){
		((OnBundlePassListener) getActivity()).onBundlePass(data);
	}
	
}
