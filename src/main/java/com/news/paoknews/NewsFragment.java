/*
 * Shows a pull-to-refresh list of news from the sources enabled in the database, newest first.
 * Each load goes through GetNews, which fills the shared logo table and starts a GetNewsAsync. The
 * rows come back in ShowNews, which merges them without duplicates, sorts them and ends the pull.
 * The request type is "Initial" for a full reload from refresh(), "Refresh" for a pull near the
 * top and "LoadMore" for a pull at the end. _reachedEnd, kept up by the scroll listener, chooses
 * between the last two, and _isLoadMore tells ShowNews whether to keep the list's place.
 */
package com.news.paoknews;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.news.paoknews.adapters.CustomListViewAdapter;
import com.news.paoknews.db.helper.DbHelperSources;
import com.news.paoknews.db.sources_row;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

/**
 * The news tab: the enabled sources' news, newer ones on a pull at the top and older ones on a
 * pull at the end. VideoFragment is its counterpart for videos.
 */
public class NewsFragment extends Fragment implements AsyncResponseNews, AdapterView.OnItemClickListener
{
	// Source names as the service sends them, and the logo each shows when an item has no picture.
	private static final String[] LOGO_SOURCES = {"@PAOK_FC", "@PAOKbasketball", "Paok24.com", "PaokNews.gr",
			"Zougla.gr", "Sport24.gr", "Contra.gr", "Gazzetta.gr", "Sport-fm.gr", "Fws.gr", "OnSports.gr",
			"PaokMania.gr", "PaokVoice.com", "Sportime.gr", "To10.gr", "Newsit.gr", "KingSport.gr",
			"FosOnline.gr", "Filathlos.gr", "PAOK FC youtube", "PAOK BC youtube"};
	/**
	 * These must stay index-aligned with LOGO_SOURCES: both hold 21 entries, and LOGOS[i] is the
	 * logo of LOGO_SOURCES[i].
	 */
	private static final int[] LOGOS = {R.drawable.paokfc, R.drawable.paokbc, R.drawable.paok24, R.drawable.paoknews,
			R.drawable.zougla_gr, R.drawable.sport24_gr, R.drawable.contra_gr, R.drawable.gazzetta_gr,
			R.drawable.sport_fm_gr, R.drawable.fws_gr, R.drawable.onsports_gr, R.drawable.paokmania,
			R.drawable.paokvoice, R.drawable.sportime, R.drawable.to10_gr, R.drawable.newsit_gr,
			R.drawable.kingsport, R.drawable.fosonline, R.drawable.filathlos, R.drawable.paokfc, R.drawable.paokbc};

	public CustomListViewAdapter _adapterNews;

	/**
	 * The scroll listener sets this when the last rows are on screen, and it is read when a pull
	 * starts.
	 */
	boolean _reachedEnd = false;
	/**
	 * True while a load of older news runs; ShowNews then leaves the adapter attached so the list
	 * keeps its place.
	 */
	boolean _isLoadMore = false;
	LinearLayout _linlaHeaderProgress = null;
	TextView _pbHeaderText = null;

	/**
	 * Maps a source name to its logo and is handed to every GetNewsAsync. GetNews fills it and it
	 * is never cleared, so it keeps every source ever loaded that has a logo.
	 */
	Hashtable<String, Drawable> _htIcons = new Hashtable<>();

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Lets onOptionsItemSelected receive the refresh and settings items that MainActivity
		// passes on.
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.fragment_news, container, false);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// The item is looked up by id, not by position, because positions also count the list's
		// header rows. Rows with an id below zero and items without a link are skipped.
		if (id > -1 && _adapterNews.getItem((int)id).getURL() != null)
		{
			RowItem item = _adapterNews.getItem((int)id);
			((MainActivity)getActivity()).openNewsReader(item.getURL().toString(), item.getTitle());
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		final PullToRefreshListView refreshableView = getView().findViewById(R.id.listViewNews);

		if (_adapterNews == null)
		{
			// The adapter is built only the first time for this fragment instance, so the same
			// adapter and rows live on if the view is made again.
			_adapterNews = new CustomListViewAdapter(getActivity(), R.layout.list_item, new ArrayList<RowItem>());
			refreshableView.setAdapter(_adapterNews);
			refreshableView.setOnItemClickListener(this);

			// The progress header is looked up in the activity's layout, not in this fragment's
			// view.
			_linlaHeaderProgress = getActivity().findViewById(R.id.linlaHeaderProgressNews);
			_pbHeaderText = getActivity().findViewById(R.id.pbHeaderTextNews);
		}

		// This runs on every call, so each new view starts with a full reload; without a network
		// it only shows the no-network toast.
		refresh();

		// A pull at the end of the list loads older news, one anywhere else newer news.
		refreshableView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
		{
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView)
			{
				if (isNetworkAvailable())
				{
					// Records the kind of load before it starts, so ShowNews can read it when the
					// rows arrive.
					_isLoadMore = _reachedEnd;
					GetNews(_reachedEnd ? "LoadMore" : "Refresh", getValidSources());
				}
				else
				{
					// Ends the pull at once, as no load will come to finish it.
					refreshableView.onRefreshComplete();
				}
			}
		});

		refreshableView.setOnScrollListener(new AbsListView.OnScrollListener()
		{
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
			{
				// For example, with 20 rows, 14 first visible and 5 on screen, 14 + 5 + 1 = 20
				// counts as the end. So the end counts as reached one row before the last row
				// shows.
				_reachedEnd = (firstVisibleItem + visibleItemCount + 1) >= totalItemCount;
			}
		});
	}

	private String[] getValidSources()
	{
		// The names are the service's names of the enabled sources, in the helper's order; an
		// empty result still starts a load with no sources.
		List<sources_row> validSources = new DbHelperSources(getContext()).getValidSources();
		String[] sources = new String[validSources.size()];
		for (int i = 0; i < validSources.size(); i++)
		{
			sources[i] = validSources.get(i).getWcfNameEquivalent();
		}
		return sources;
	}

	public void GetNews(String newsRequestType, String... sources)
	{
		// Shows the loading header, which ShowNews hides again.
		_pbHeaderText.setText(getResources().getString(R.string.loadingMsgProgress));
		_linlaHeaderProgress.setVisibility(View.VISIBLE);

		for (String source : sources)
		{
			for (int i = 0; i < LOGO_SOURCES.length; i++)
			{
				// Case is ignored, and a source with no match gets no logo entry.
				if (source.equalsIgnoreCase(LOGO_SOURCES[i]))
				{
					_htIcons.put(source, ContextCompat.getDrawable(getContext(), LOGOS[i]));
				}
			}
		}

		GetNewsAsync asyncNewsTask = new GetNewsAsync();
		asyncNewsTask.setContext(getContext());
		asyncNewsTask.delegate = this;

		// Older news are asked for before the last row's time, newer ones after the first row's.
		if (newsRequestType.equals("Initial"))
		{
			asyncNewsTask.execute(_htIcons, sources, newsRequestType);
		}
		else
		{
			Date dtTmp = new Date();
			if (_adapterNews.getCount() > 0)
			{
				// Rows are kept newest first. With 9 rows, LoadMore takes row 8, the oldest, and
				// Refresh takes row 0, the newest; with no rows the current time is sent.
				int index = newsRequestType.equals("LoadMore") ? _adapterNews.getCount() - 1 : 0;
				dtTmp = _adapterNews.getItem(index).getCreatedDateTime();
			}
			asyncNewsTask.execute(_htIcons, sources, newsRequestType, dtTmp);
		}
	}

	@Override
	public void ShowNews(ArrayList<RowItem> arrNews, boolean isRefresh, boolean fromWidget, Context context, AppWidgetManager appWidgetManager, int widgetId)
	{
		for (RowItem item : arrNews)
		{
			// Skips rows already shown, since contains() compares with RowItem's equals; a Refresh
			// that returns only known items adds nothing.
			if (!_adapterNews.getItems().contains(item))
			{
				_adapterNews.add(item);
			}
		}

		// Restores newest-first order after the new rows were appended at the end, and GetNews
		// relies on this order to pick its times.
		_adapterNews.sort(RowItem.DateDescComparator);

		// The view can be gone by the time the task finishes, and then only the progress header is
		// hidden.
		if (getView() != null)
		{
			PullToRefreshListView refreshableView = getView().findViewById(R.id.listViewNews);
			if (!_isLoadMore)
			{
				// Setting the adapter again shows the list from its top, so a load of older news
				// skips this to leave the user at the end.
				refreshableView.setAdapter(_adapterNews);
				refreshableView.setOnItemClickListener(this);
			}
			// Stops the pull animation, also after a load started by refresh().
			refreshableView.onRefreshComplete();
		}

		_linlaHeaderProgress.setVisibility(View.GONE);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case R.id.action_refresh:
				refresh();
				return true;
			case R.id.action_settings:
				// onActivityResult matches request code 1.
				startActivityForResult(new Intent(getContext(), PopupSettingsActivity.class), 1);
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// After a saved setting both lists are loaded again.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK)
		{
			// The video tab is fragment 1 because MainActivity adds the tabs in the order news,
			// videos, schedule, standings and keeps them all alive, so VideoFragment reloads too.
			refresh();
			((VideoFragment) getActivity().getSupportFragmentManager().getFragments().get(1)).refresh();
		}
	}

	private boolean isNetworkAvailable()
	{
		ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo nInfo = cm.getActiveNetworkInfo();
		// Only a connected active network counts. Otherwise a long toast at the bottom reports it
		// and false is returned, so callers show no message of their own.
		if (nInfo != null && nInfo.isConnected())
		{
			return true;
		}
		Toast toast = Toast.makeText(getActivity().getApplicationContext(), R.string.main_no_network, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		toast.show();
		return false;
	}

	public void refresh()
	{
		if (isNetworkAvailable())
		{
			// Clearing first lets the Initial load rebuild the whole list, and resetting
			// _isLoadMore lets ShowNews attach the adapter again.
			_adapterNews.clear();
			_isLoadMore = false;
			GetNews("Initial", getValidSources());
		}
	}
}
