/*
 * Loads news headlines in the background and lists their titles. onResume registers a receiver for
 * "news_ui_data" and then starts the task, but only when the device is online. updateNewsView
 * reads numbered title and link extras into a list for the adapter and joins the titles into one
 * speech string. It passes both to the host activity in a Bundle. onPause unregisters the
 * receiver.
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
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galvizo.wakevoice.R;
import com.galvizo.wakevoice.deskclock.news.NewsAsyncTask;
import com.galvizo.wakevoice.deskclock.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

public class NewsFragment extends Fragment {
	/**
	 * Caps how many numbered extras are read, no matter how large nb_news is.
	 */
	private static final int MAX_RSS_ITEMS = 15;
	protected Intent getNewsIntent;
	/**
	 * These fields are not read or written anywhere in this class.
	 */
	protected String news_title_1,
	news_title_2,
	news_title_3,
	news_title_4,
	news_title_5,
	news_title_6,
	news_link_1,
	news_link_2,
	news_link_3,
	news_link_4,
	news_link_5,
	news_link_6;
	
	private View currentView;
	private ListView newsList;
	
	/**
	 * Starts false and becomes true whenever a non-null broadcast arrives, even when it carries no
	 * items.
	 */
	private boolean isNewsDataDownloaded = false;
	
	private static final String TITLE = "TITLE";
	private static final String URL = "URL";
	
	protected BroadcastReceiver mReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("news_ui_data"))
				updateNewsView(intent);
		}
	};
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,	Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		currentView = inflater.inflate(R.layout.news_alarm, container, false);
		
		newsList = (ListView) currentView.findViewById(R.id.newsList);

		return currentView;
	}
	
	@Override
	public void onResume() {
		super.onResume();

		getActivity().registerReceiver(mReceiver, new IntentFilter("news_ui_data"));
		
		checkIfNewsNeeded();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		try {
			getActivity().unregisterReceiver(mReceiver);
		} catch (IllegalArgumentException e) {
		}
	}
	
	protected void checkIfNewsNeeded() {

		// When offline, nothing is fetched and the list stays empty.
		if(Utils.isOnline(getActivity()))
	        newsAsyncThread();
	}
	
	protected void newsAsyncThread(){
		getNewsIntent = new Intent(getActivity(), Utils.class);
		NewsAsyncTask newsAsyncTask = new NewsAsyncTask(getActivity());
		newsAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, getNewsIntent);
	}

	protected void updateNewsView(Intent data){
		Bundle bundle = new Bundle();
		bundle.putString("BUNDLE_TITLE", "News");

		if(data != null){
			isNewsDataDownloaded = true;

			String currentNewsTitle = "",
			       currentNewsLink = "";

			// A missing extra yields -1; then no adapter is set, and the Bundle carries only the
			// title and the downloaded flag, with no BUNDLE_NEWS_TITLES.
			int nb_news = data.getIntExtra("nb_news", -1);

			if(nb_news != -1){
				String newsTextForTTS = "";
				ArrayList<HashMap<String, String>> newsArrayList = new ArrayList<HashMap<String, String>>();

				// Extras are numbered from 1. For example, nb_news = 20 reads items 1 through 15
				// and then the loop breaks at i = 16.
				for(int i=1; i<=nb_news; i++){

					if(i > MAX_RSS_ITEMS)
						break;

					HashMap<String, String> newsData = new HashMap<String, String>();
					currentNewsTitle = data.getStringExtra("news_title_"+i);
					currentNewsLink = data.getStringExtra("news_link_"+i);

					// Items with a null or empty title are skipped entirely, while a missing link
					// is stored as "" so every map has both keys.
					if((currentNewsTitle != null) && (!currentNewsTitle.equalsIgnoreCase(""))){
						newsData.put(TITLE, currentNewsTitle);
						if((currentNewsLink != null) && (!currentNewsLink.equalsIgnoreCase("")))
							newsData.put(URL, currentNewsLink);
						else
							newsData.put(URL, "");
						newsArrayList.add(newsData);

						// Titles for text-to-speech are joined with a separator token
						if(newsTextForTTS.equalsIgnoreCase("")){
							newsTextForTTS += currentNewsTitle;
						} else {
							newsTextForTTS += "#SEP#A#RATOR#"+currentNewsTitle;
						}
					}
				}
				// A new adapter replaces the old list on each broadcast, so the list shows only
				// the latest result.
				NewsAdapter adapter = new NewsAdapter(getActivity(), newsArrayList);
				newsList.setAdapter(adapter);

				bundle.putString("BUNDLE_NEWS_TITLES", newsTextForTTS);

			}
		} else {
			isNewsDataDownloaded = false;
			bundle.putString("BUNDLE_NEWS_TITLES", "");

		}
		bundle.putBoolean("BUNDLE_NEWS_DATA_DOWNLOADED", isNewsDataDownloaded);
		passBundleToActivity(bundle);
		
	}
	
	private void passBundleToActivity(Bundle data){
		((OnBundlePassListener) getActivity()).onBundlePass(data);
	}
	

	/**
	 * Adapts the title/URL maps to rows; only TITLE is shown, and URL is stored but never read
	 * here.
	 */
	public class NewsAdapter extends BaseAdapter {
	    
	    private ArrayList<HashMap<String, String>> mTitles;
	    private LayoutInflater inflater=null;

		public NewsAdapter(Context mContext, ArrayList<HashMap<String, String>> titles) {
	        mTitles=titles;
	        inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    }

	    @Override
	    public int getCount() {
	        return mTitles.size();
	    }

	    @Override
	    public Object getItem(int position) {
	        // Returns the position rather than the map, so callers of getItem get an index and
	        // must look the entry up themselves.
	        return position;
	    }

	    @Override
	    public long getItemId(int position) {
	        return position;
	    }

	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	        View vi=convertView;
	        // A recycled row is reused as is and only its title text is replaced, which avoids
	        // inflating a new view for every row.
	        if(convertView==null)
	            vi = inflater.inflate(R.layout.news_alarm_item, null);
	       
	        TextView title = (TextView)vi.findViewById(R.id.title);
	        title.setText(mTitles.get(position).get(TITLE));
	        return vi;
	    }
	}

}
