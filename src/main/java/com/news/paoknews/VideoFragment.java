/*
 * Shows a pull-to-refresh list of video items collected from the user's enabled sources, and opens
 * a tapped item in the host MainActivity's reader. onActivityCreated creates the adapter once and
 * starts an "Initial" load; a pull gesture then asks for "LoadMore" or "Refresh", depending on
 * whether the scroll listener last saw the list end. GetVideos maps source names to icons, starts
 * a GetVideosAsync, and the task hands its rows back through ShowVideos, which merges, sorts and
 * redisplays them. _reachedEnd and _isLoadMore are the state shared between these callbacks, and
 * the progress header found in the activity is shown by GetVideos and hidden by ShowVideos.
 */
package com.news.paoknews;

import android.app.Activity;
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
import android.webkit.URLUtil;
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

import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

public class VideoFragment extends Fragment implements AsyncResponseVideos, AdapterView.OnItemClickListener 
{
	/**
	 * Created once in onActivityCreated and reused afterwards; every load merges its rows into
	 * this same list.
	 */
	public CustomListViewAdapter _adapterVideos;
	
	/**
	 * Set by the scroll listener: true when the last row is visible or one row away, which turns
	 * the next pull into a LoadMore instead of a Refresh.
	 */
	boolean _reachedEnd = false;
	LinearLayout _linlaHeaderProgress = null;
    TextView _pbHeaderText = null;
    
	/**
	 * Maps a source name, exactly as passed, to its icon; entries are added and never removed, so
	 * the map grows across loads.
	 */
	Hashtable<String, Drawable> _htIcons = new Hashtable<>();

	/**
	 * True only while a LoadMore is pending; ShowVideos then keeps the attached adapter instead of
	 * setting it again, since setting a ListView adapter resets its scroll position.
	 */
	boolean _isLoadMore = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
	    super.onCreate(savedInstanceState);
	    // Needed so the refresh and settings items reach onOptionsItemSelected.
	    setHasOptionsMenu(true);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{	
        View rootView = inflater.inflate(R.layout.fragment_video, container, false);
		
        return rootView;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		URL mURL = null;
		String newsTitle = "";
		
		// id is used as the adapter index; ids of -1, which ListView gives header rows, are
		// ignored.
		if(id > -1)
		{
			mURL = _adapterVideos.getItem((int)id).getURL();
			newsTitle = _adapterVideos.getItem((int)id).getTitle();
			
			if(mURL != null)
			{
				((MainActivity)this.getActivity()).openNewsReader(mURL.toString(), newsTitle);
			}
			else if (URLUtil.isValidUrl(_adapterVideos.getItem((int)id).getDesc()))
			{
				((MainActivity)this.getActivity()).openNewsReader(_adapterVideos.getItem((int)id).getDesc(), newsTitle);
			}
			else if(_adapterVideos.getItem((int)id).getDesc().contains("http://"))
			{
				// Take the link embedded in the description
				String videoURL = _adapterVideos.getItem((int)id).getDesc();
				videoURL = videoURL.substring((videoURL.indexOf("http://")), (videoURL.length()));
				
				// If the cut text is still not a valid URL, the tap does nothing.
				if (URLUtil.isValidUrl(videoURL))
				{
					((MainActivity)this.getActivity()).openNewsReader(videoURL, newsTitle);
				}
			}
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) 
	{
		super.onActivityCreated(savedInstanceState);
	
		final PullToRefreshListView refreshableView = getView().findViewById(R.id.listViewVideos);
		
		// The adapter and the header views exist only on the first call; when the view is
		// recreated later, the existing adapter and its rows are kept.
		if (_adapterVideos == null)
		{
			_adapterVideos = new CustomListViewAdapter(getActivity(), R.layout.list_item, new ArrayList<RowItem>());			
			refreshableView.setAdapter(_adapterVideos);
			refreshableView.setOnItemClickListener(this);
			
			_linlaHeaderProgress = this.getActivity().findViewById(R.id.linlaHeaderProgressVideo);
	        _pbHeaderText = this.getActivity().findViewById(R.id.pbHeaderTextVideo);
	        _pbHeaderText.setText(this.getResources().getString(R.string.loadingMsgProgressVideos));
		}

		//Check if we have internet
		if (isNetworkAvailable())
		{
			//Clear adapter
			_adapterVideos.clear();
			
			//Get sources
			List<sources_row> allSystemSources = new DbHelperSources(getActivity()).getValidSources();
			
			// One service-side name per valid source, in the order the database returns them.
			String[] allSources = new String[allSystemSources.size()];
			
			for (int i = 0; i < allSystemSources.size(); i++)
			{
				allSources[i] = allSystemSources.get(i).getWcfNameEquivalent();
			}
			
			_isLoadMore = false;
			// An Initial load must re-attach the adapter in ShowVideos, so the load-more flag is
			// cleared first.
			GetVideos("Initial", allSources);
		}
	
		// Set a listener to be invoked when the list should be refreshed.
		refreshableView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() 
		{
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) 
			{
				if (isNetworkAvailable())
				{
					//Get sources
					List<sources_row> allSystemSources = new DbHelperSources(getActivity()).getValidSources();
					
					String[] allSources = new String[allSystemSources.size()];
					
					for (int i = 0; i < allSystemSources.size(); i++)
					{
						allSources[i] = allSystemSources.get(i).getWcfNameEquivalent();
					}
					
					// Example: scrolled to the bottom so that _reachedEnd is true, a pull asks for
					// items older than the last row; otherwise it asks for items newer than the
					// first row.
					if (_reachedEnd)
					{
						_isLoadMore = true;
						GetVideos("LoadMore", allSources);
					}
					else
					{
						_isLoadMore = false;
						GetVideos("Refresh", allSources);
					}
				}
				else
				{
					// Offline, no task runs to end the refresh, so the spinner must be stopped
					// here or it keeps spinning.
					PullToRefreshListView mPullRefreshList = getActivity().findViewById(R.id.listViewVideos);
					mPullRefreshList.onRefreshComplete();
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
				// Example: first visible 10, 8 visible, 19 total gives 10+8+1 = 19 >= 19, so true;
				// with 30 total it is false.
				if ((firstVisibleItem + visibleItemCount + 1) >= (totalItemCount))
				{
					_reachedEnd = true;
				}
				else
				{
					_reachedEnd = false;
				}
			}
		});
	}

	public void GetVideos(String newsRequestType, String...sources)
	{
		// Shown here and hidden only in ShowVideos, so a load that never calls back leaves the
		// header visible.
		_pbHeaderText.setText(this.getResources().getString(R.string.loadingMsgProgressVideos));
        _linlaHeaderProgress.setVisibility(View.VISIBLE);
        
        // Names match case-insensitively, and each icon is stored under the name as passed; a
        // source matching no branch gets no icon.
        for (int i = 0; i < sources.length; i ++)
        {
        	if (sources[i].equalsIgnoreCase("@PAOKbasketball"))
			{
				_htIcons.put(sources[i], ContextCompat.getDrawable(this.getContext(), R.drawable.paokbc));
			}
			if (sources[i].equalsIgnoreCase("@PAOK_FC"))
			{
				_htIcons.put(sources[i], ContextCompat.getDrawable(this.getContext(), R.drawable.paokfc));
			}
			if (sources[i].equalsIgnoreCase("Paok24.com"))
			{
				_htIcons.put(sources[i], ContextCompat.getDrawable(this.getContext(), R.drawable.paok24));
		    }
			if (sources[i].equalsIgnoreCase("PaokNews.gr"))
			{
				_htIcons.put(sources[i], ContextCompat.getDrawable(this.getContext(), R.drawable.paoknews));
			}
			if (sources[i].equalsIgnoreCase("Zougla.gr"))
			{
				_htIcons.put(sources[i], ContextCompat.getDrawable(this.getContext(), R.drawable.zougla_gr));
			}
			if (sources[i].equalsIgnoreCase("Sport24.gr"))
			{
				_htIcons.put(sources[i], ContextCompat.getDrawable(this.getContext(), R.drawable.sport24_gr));
			}
			if (sources[i].equalsIgnoreCase("Contra.gr"))
			{
				_htIcons.put(sources[i], ContextCompat.getDrawable(this.getContext(), R.drawable.contra_gr));
			}
			if (sources[i].equalsIgnoreCase("Gazzetta.gr"))
			{
				_htIcons.put(sources[i], ContextCompat.getDrawable(this.getContext(), R.drawable.gazzetta_gr));
			}
			if (sources[i].equalsIgnoreCase("Sport-fm.gr"))
			{
				_htIcons.put(sources[i], ContextCompat.getDrawable(this.getContext(), R.drawable.sport_fm_gr));
			}
			if (sources[i].equalsIgnoreCase("Fws.gr"))
			{
				_htIcons.put(sources[i], ContextCompat.getDrawable(this.getContext(), R.drawable.fws_gr));
			}
			if (sources[i].equalsIgnoreCase("OnSports.gr"))
			{
				_htIcons.put(sources[i], ContextCompat.getDrawable(this.getContext(), R.drawable.onsports_gr));
			}
			if (sources[i].equalsIgnoreCase("PaokMania.gr"))
			{
				_htIcons.put(sources[i], ContextCompat.getDrawable(this.getContext(), R.drawable.paokmania));
			}
			if (sources[i].equalsIgnoreCase("PaokVoice.com"))
			{
				_htIcons.put(sources[i], ContextCompat.getDrawable(this.getContext(), R.drawable.paokvoice));
			}
			if (sources[i].equalsIgnoreCase("Sportime.gr"))
			{
				_htIcons.put(sources[i], ContextCompat.getDrawable(this.getContext(), R.drawable.sportime));
			}
			if (sources[i].equalsIgnoreCase("To10.gr"))
			{
				_htIcons.put(sources[i], ContextCompat.getDrawable(this.getContext(), R.drawable.to10_gr));
			}
			if (sources[i].equalsIgnoreCase("Newsit.gr"))
			{
				_htIcons.put(sources[i], ContextCompat.getDrawable(this.getContext(), R.drawable.newsit_gr));
			}
			if (sources[i].equalsIgnoreCase("KingSport.gr"))
			{
				_htIcons.put(sources[i], ContextCompat.getDrawable(this.getContext(), R.drawable.kingsport));
			}
			if (sources[i].equalsIgnoreCase("FosOnline.gr"))
			{
				_htIcons.put(sources[i], ContextCompat.getDrawable(this.getContext(), R.drawable.fosonline));
			}
			if (sources[i].equalsIgnoreCase("Filathlos.gr"))
			{
				_htIcons.put(sources[i], ContextCompat.getDrawable(this.getContext(), R.drawable.filathlos));
			}
			if (sources[i].equalsIgnoreCase("PAOK FC youtube"))
			{
				_htIcons.put(sources[i], ContextCompat.getDrawable(this.getContext(), R.drawable.paokfc));
			}
			if (sources[i].equalsIgnoreCase("PAOK BC youtube"))
			{
				_htIcons.put(sources[i], ContextCompat.getDrawable(this.getContext(), R.drawable.paokbc));
			}
        }

        // A new task is created for every request, because an AsyncTask instance can be executed
        // only once.
        GetVideosAsync asyncVideosTask = new GetVideosAsync();
        asyncVideosTask.setContext(this.getContext());
        asyncVideosTask.delegate = this;
        
        // The task receives, in order: the icon map, the source array, the request type and, for
        // LoadMore and Refresh, a reference date. Any other request type starts nothing and leaves
        // the progress header showing.
        if (newsRequestType.equalsIgnoreCase("Initial"))
        {
        	asyncVideosTask.execute(_htIcons, sources, newsRequestType);
        }
        else if (newsRequestType.equalsIgnoreCase("LoadMore"))
        {
        	// Uses the date of the last row after ShowVideos' sort; an empty list falls back to
        	// the current time.
        	Date dtTmp =  new Date();
        	if (_adapterVideos.getCount() > 0)
        	{
	        	RowItem ri;
	        	ri = _adapterVideos.getItem(_adapterVideos.getCount() - 1);
	        	dtTmp = ri.getCreatedDateTime();
        	}
		    
		    asyncVideosTask.execute(_htIcons, sources, newsRequestType, dtTmp);
        }
        else if (newsRequestType.equalsIgnoreCase("Refresh"))
        {
        	// Uses the date of the first row after ShowVideos' sort; an empty list falls back to
        	// the current time.
        	Date dtTmp =  new Date();
        	if (_adapterVideos.getCount() > 0)
        	{
	        	RowItem ri;
	        	ri = _adapterVideos.getItem(0);
	        	dtTmp = ri.getCreatedDateTime();
        	}
        	
        	asyncVideosTask.execute(_htIcons, sources, newsRequestType, dtTmp);
        }
	}

	@Override
	public void ShowVideos(ArrayList<RowItem> arrVideos, boolean isRefresh)
	{
		// Merges the new rows, skipping any that the list already contains according to RowItem
		// equality, so overlapping results from Refresh or LoadMore are not shown twice.
		for(int i = 0; i < arrVideos.size(); i++)
		{
			//Before adding check for duplicates
			if(!_adapterVideos.getItems().contains(arrVideos.get(i)))
			{
				_adapterVideos.add(arrVideos.get(i));
			}
		}
		
		// This sort fixes which rows GetVideos later reads as first and last for the Refresh and
		// LoadMore dates.
		_adapterVideos.sort(RowItem.DateDescComparator);
		
		// The view can be gone if the fragment was torn down while the task ran; the adapter is
		// still updated, so the rows appear when the view returns.
		if (getView() != null)
		{
			final PullToRefreshListView refreshableView = getView().findViewById(R.id.listViewVideos);
	
			if (!_isLoadMore)
			{
				refreshableView.setAdapter(_adapterVideos);
				
				//Create listener
			    refreshableView.setOnItemClickListener(this);
			    
			    _isLoadMore = false;
			}
			
			refreshableView.invalidate();
			
			// Call onRefreshComplete when the list has been refreshed.
	        refreshableView.onRefreshComplete();
		}
		
		// Hidden even when the view is gone, because the header belongs to the activity, not to
		// this fragment's view.
		_linlaHeaderProgress.setVisibility(View.GONE);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
	   switch(item.getItemId())
	   {
	      case R.id.action_refresh:
	    	 this.refresh();
	    	 return true;
	      case R.id.action_settings:
	    	 Intent intent = new Intent(this.getContext(), PopupSettingsActivity.class);
             // Request code 1 is the one onActivityResult checks for, so a settings change it
             // reports reloads both lists.
             startActivityForResult(intent, 1);
	         return true;
	      default:
	         return super.onOptionsItemSelected(item);
	   }
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// check that it is the settings activity with an OK result
		if (requestCode == 1) 
		{
		    if (resultCode == Activity.RESULT_OK) 
		    {
		    	//Refresh fragments
		    	this.refresh();
		    	
		    	// Treats the first fragment held by the manager as the news list and reloads it
		    	// too, so changed source settings reach both tabs.
		    	NewsFragment nf = (NewsFragment) getActivity().getSupportFragmentManager().getFragments().get(0);
		    	nf.refresh();
		    }
		}
	}	
	
	/**
	 * Check the network connection
	 * 
	 * @return true if there is network connection, false otherwise
	 */
	private boolean isNetworkAvailable()
	{
		// When offline, the check also shows a long toast at the bottom, so callers show no
		// message of their own.
		ConnectivityManager cm = (ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo nInfo = cm.getActiveNetworkInfo();
		if (nInfo != null && nInfo.isConnected())
		{
			return true;
		}
		else
		{
			Toast toast = Toast.makeText(getActivity().getApplicationContext(), R.string.main_no_network, Toast.LENGTH_LONG);
			toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			toast.show();
			return false;
		}
	}
	
	public void refresh()
	{
		if (isNetworkAvailable() == true)
		{
			// Reads the currently valid sources again, so sources switched on or off in settings
			// take effect in this reload.
			List<sources_row> _allSystemSources = new DbHelperSources(this.getContext()).getValidSources();
			
			String[] allSources = new String[_allSystemSources.size()];
			
			for (int i = 0; i < _allSystemSources.size(); i++)
			{
				allSources[i] = _allSystemSources.get(i).getWcfNameEquivalent();
			}
			
			//Clean adapter
			_adapterVideos.clear();
			
			_pbHeaderText.setText(this.getResources().getString(R.string.loadingMsgProgress));
			
			// Drops every row, then reloads as Initial, which sends no reference date.
			GetVideos("Initial", allSources);
		}
	}
}
