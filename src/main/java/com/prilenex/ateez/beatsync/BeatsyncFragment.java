/*
 * Shows the activity's sync-play list in a RecyclerView and asks the activity for more items when
 * the user scrolls to the last one. onStart copies the activity's list into a local list, builds a
 * new adapter over it, attaches a scroll listener and returns to the first-visible position saved
 * from earlier scrolling. refreshList recopies the list and restores that same position, so it
 * needs onStart to have created the adapter and recycler view. Item clicks pass the position and
 * the copied item to the activity. On resume the fragment clears the activity's back-press
 * listener.
 */
package com.prilenex.ateez.beatsync;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prilenex.ateez.MainActivity;
import com.prilenex.ateez.MainApplication;
import com.prilenex.ateez.R;
import com.prilenex.ateez.adapter.BeatsyncContainerViewAdapter;
import com.prilenex.ateez.classmodels.SyncPlayInfo;
import com.prilenex.service.utils.LogHelper;

import java.util.ArrayList;

public class BeatsyncFragment extends Fragment implements BeatsyncContainerViewAdapter.OnEventInterface {
    Context context;
    MainActivity mainActivity;

    private BeatsyncContainerViewAdapter adapter;
    private RecyclerView recyclerView;
    private ArrayList<SyncPlayInfo> items = new ArrayList<>();
    private LinearLayoutManager layoutManager;
    /**
     * Holds the first visible position from the last scroll event. It starts at 0 and survives
     * stop and start while the fragment instance lives.
     */
    private int scrollPosition = 0;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        mainActivity = (MainActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        return layoutInflater.inflate(R.layout.fragment_beatsync, viewGroup, false);
    }

    @Override
    public void onDetach(){
        super.onDetach();
        mainActivity = null;
    }

    @Override
    public void onResume(){
        super.onResume();
        // Clears the listener that BeatlightFragment sets, so back presses no longer go to a
        // fragment while this one is resumed.
        mainActivity.setOnBackPressedListener(null);
    }

    @Override
    public void onStart() {
        super.onStart();
        LogHelper.logDebug(false, "BeatsyncFragment", "onStart", "");
        // This fragment also refreshes the shared static data, so it matches what
        // BeatlightFragment sets in onStart.
        MainApplication.dataManagement = mainActivity.getDataManagement();

        recyclerView = mainActivity.findViewById(R.id.beatsync_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        // The same list instance is cleared and refilled. It is a snapshot taken at this moment,
        // so later changes to the activity's list need refreshList.
        items.clear();
        items.addAll(mainActivity.getSyncPlayList());

        adapter = new BeatsyncContainerViewAdapter(context);
        LogHelper.logDebug(false, "BeatsyncFragment","onStart", "NUM : "+items.size());
        // Logs every field of each copied item, one line per item.
        for(int i=0;i<items.size();i++)
        {
            LogHelper.logDebug(false, "BeatsyncFragment","onStart", "["+i+"] "+
                    items.get(i).getVideoId()+" "+
                    items.get(i).getVideoTitle()+" "+
                    items.get(i).getVideoThumbnail()+" "+
                    items.get(i).getVideoViewCount()+" "+
                    items.get(i).getVideoDescription()+" "+
                    items.get(i).getChannelTitle()+" "+
                    items.get(i).getChannelThumbnail()+" "+
                    items.get(i).getSyncKey()+" "+
                    items.get(i).getSyncType()+" "+
                    items.get(i).getSyncCount()+" "+
                    items.get(i).getSyncPoint()+" "
            );
        }
        adapter.setItems(items);
        adapter.setOnEventListener(this);
        recyclerView.setAdapter(adapter);

        adapter.notifyDataSetChanged();

        // The view can outlive a stop, so the listener added by an earlier start goes first.
        recyclerView.clearOnScrollListeners();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The layout manager is read back from the recycler view on every scroll, so it
                // matches the one set in onStart.
                layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int totalItemCount = layoutManager.getItemCount();
                int lastVisible = layoutManager.findLastVisibleItemPosition();
                // The first-visible position is saved on every scroll so that onStart and refreshList can
                // restore it later.
                scrollPosition = layoutManager.findFirstVisibleItemPosition();

                // This fires whenever the last item is visible, so the activity can get several
                // calls for the same position. For example, with 20 items the call happens
                // whenever position 19 is on screen. With an empty list both sides would be -1.
                if (lastVisible >= (totalItemCount - 1)) {
                    LogHelper.logDebug(false, "BeatsyncFragment", "onScrolled", "LastItem : Pos"+lastVisible);
                    mainActivity.onSyncPlayLastPage(lastVisible);
                }
            }
        });
        // Restores the position saved by the scroll listener, or 0 on the first start.
        recyclerView.scrollToPosition(scrollPosition);
        LogHelper.logDebug(false, "BeatsyncFragment", "onScrolled", "MoveItem : Pos"+scrollPosition);
    }

    public void refreshList() {
        // This does nothing while detached or before shared data exists. It does not check the
        // adapter or recycler view, which only onStart sets.
        if(mainActivity != null && MainApplication.dataManagement != null) {
            items.clear();
            items.addAll(mainActivity.getSyncPlayList());
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
            // Setting the adapter again resets the list to the top, so the saved position is
            // applied after it.
            recyclerView.setAdapter(adapter);
            recyclerView.scrollToPosition(scrollPosition);
            LogHelper.logDebug(false, "BeatsyncFragment", "onScrolled", "MoveItem : Pos"+scrollPosition);
        }
    }

    @Override
    public void onItemClick(View view, int pos) {
        LogHelper.logDebug(false, "BeatsyncFragment", "onItemSelected", "Pos"+pos);
        // pos indexes the fragment's copy, which is the same list the adapter shows.
        mainActivity.onSyncPlayItemSelected(pos, items.get(pos));
    }
}
