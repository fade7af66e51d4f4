/*
 * Shows a league standings table in a pull-to-refresh list filled by GetStandingsAsync.
 * onActivityCreated creates the adapter and finds the activity's loading header once, then starts
 * a fetch if a network is connected. GetStandings shows the header, passes this fragment as the
 * task's delegate and runs the task. The task hands its rows back through ShowStandings, which
 * replaces the adapter's contents and hides the header. The refresh action clears the list and
 * fetches again, and a missing network only shows a toast.
 */
package com.news.paoknews;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.news.paoknews.adapters.CustomStandingsAdapter;

import java.util.ArrayList;

public class StandingsFragment extends Fragment implements AsyncResponseStandings {

    /**
     * Created on the first onActivityCreated only; ShowStandings attaches it to the list again
     * after each load.
     */
    public CustomStandingsAdapter _adapterStandings;

    LinearLayout _linlaHeaderProgress = null;
    TextView _pbHeaderText = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_standings, container, false);
    }

    @Override
    public void onPrepareOptionsMenu (Menu menu) {
        MenuItem item = menu.findItem(R.id.action_settings);
        if (item != null) {
            item.setVisible(false);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Obtain a reference to the PullToRefreshListView object
        PullToRefreshListView listViewStandings = getView().findViewById(R.id.listViewStandings);

        if (_adapterStandings == null) {
            _adapterStandings = new CustomStandingsAdapter(getActivity().getApplicationContext(),
                    R.layout.standings_list, new ArrayList<StandingsRowItem>());
            listViewStandings.setAdapter(_adapterStandings);

            // The header and its text are looked up in the activity's layout, not in the
            // fragment's view.
            _linlaHeaderProgress = getActivity().findViewById(R.id.linlaHeaderProgressStandings);
            _pbHeaderText = getActivity().findViewById(R.id.pbHeaderTextStandings);
            _pbHeaderText.setText(getResources().getString(R.string.loadingMsgProgressStandings));
        }

        // Without a connection, only a toast is shown and the list stays as it was.
        if (isNetworkAvailable()) {
            GetStandings();
        }
    }

    public void GetStandings() {
        _pbHeaderText.setText(getResources().getString(R.string.loadingMsgProgressStandings));
        _linlaHeaderProgress.setVisibility(View.VISIBLE);

        GetStandingsAsync getStandingsAsync = new GetStandingsAsync();
        // The task reports back through the AsyncResponseStandings interface this fragment
        // implements.
        getStandingsAsync.delegate = this;

        getStandingsAsync.execute();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so the menu callbacks reach this fragment.
        setHasOptionsMenu(true);
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo is null when there is no default network, which counts as offline,
        // like a network that is not connected.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnected()){
            return true;
        } else {
            Toast toast = Toast.makeText(getActivity().getApplicationContext(), R.string.main_no_network, Toast.LENGTH_LONG);
            // Bottom centre, with no offsets.
            toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            toast.show();
            return false;
        }
    }

    @Override
    public void ShowStandings(ArrayList<StandingsRowItem> result, boolean lastTime) {
        // A result that arrives after the fragment is detached skips the list update, but the
        // header is still hidden below.
        if (getActivity() != null) {
            _adapterStandings.clear();

            for (int i = 0; i < result.size(); i++) {
                _adapterStandings.add(result.get(i));
            }
            // Obtain a reference to the PullToRefreshListView object
            PullToRefreshListView listViewStandings = getActivity().findViewById(R.id.listViewStandings);

            // Sets the adapter again and calls onRefreshComplete, which ends the pull-to-refresh
            // indicator.
            listViewStandings.setAdapter(_adapterStandings);

            listViewStandings.onRefreshComplete();
        }
        _linlaHeaderProgress.setVisibility(View.GONE);
    }

    public void ClearAdapter() {
        _adapterStandings.clear();    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_refresh) {
            refresh();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void refresh() {
        if (isNetworkAvailable()) {
            // Old rows are cleared first, so the list is empty while the new fetch runs.
            _adapterStandings.clear();
            GetStandings();
        }
    }
}
