/*
 * Shows the activity's concert list as swipeable pages with a dot indicator, and passes page taps
 * and back presses to the hosting MainActivity. The host is cast and kept from onAttach until
 * onDetach, so every callback relies on the fragment being attached. onStart builds the adapter
 * and wires up the pager and indicator. onResume then reloads the concert list into that adapter
 * and registers this fragment as the item listener and back listener. The shared concerts list and
 * concertCount are refreshed from the activity's list each time either method runs.
 */
package com.prilenex.ateez.concert;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.prilenex.ateez.MainActivity;
import com.prilenex.ateez.R;
import com.prilenex.ateez.adapter.ConcertContainerViewAdapter;
import com.prilenex.ateez.classmodels.ConcertInfo;
import com.prilenex.ateez.classmodels.DataManagement;
import com.prilenex.service.utils.LogHelper;

import java.util.ArrayList;

import me.relex.circleindicator.CircleIndicator;

public class ConcertFragment extends Fragment
        implements ConcertContainerViewAdapter.OnItemSelectedInterface, MainActivity.OnBackPressedListener {

    MainActivity activity;
    Context context;
    ViewPager viewPager;
    ConcertContainerViewAdapter adapter;
    CircleIndicator indicator;
    private DataManagement dataManagement = new DataManagement();
    /**
     * Raw list refilled from activity.getConcertList() in onStart and onResume; items are cast to
     * ConcertInfo when a page is tapped.
     */
    ArrayList concerts = new ArrayList();
    ArgbEvaluator argbEvaluator = new ArgbEvaluator();
    /**
     * Size of concerts at the last refresh, used by onPageSelected to detect the last page.
     */
    int concertCount = 0;
    int lastIndex = 0;


    public ConcertFragment() {
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        LogHelper.logDebug(false,"[ConcertFragment]", "onAttach", "");
        this.context = context;
        // getActivity() must be a MainActivity, otherwise this cast throws ClassCastException.
        activity = (MainActivity) getActivity();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        LogHelper.logDebug(false,"[ConcertFragment]", "onCreate", "");
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogHelper.logDebug(false,"[ConcertFragment]", "onCreateView", "");
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        return inflater.inflate(R.layout.fragment_concert, container, false);
    }



    @Override
    public void onDestroy() {
        LogHelper.logDebug(false,"[ConcertFragment]", "ACTIVITY", "onDestroy");
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        LogHelper.logDebug(false,"[ConcertFragment]", "ACTIVITY", "onDestroyView");
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        LogHelper.logDebug(false,"[ConcertFragment]", "onDetach", "");
        // Drops the reference held since onAttach.
        activity = null;
    }

    @Override
    public void onItemSelected(View view, int position) {
        LogHelper.logDebug(false,"[ConcertFragment]", "onItemSelected", "Pos" + position);
        // position is used directly as an index into concerts, so the adapter's page positions are
        // taken to match this list's order; tapping the third page sends concerts.get(2).
        activity.onConcertSelected(position, (ConcertInfo) concerts.get(position));
    }

    @Override
    public void onBackPressed() {
        LogHelper.logDebug(false,"[ConcertFragment]", "onBackPressed", "");
        // Back presses reach this method only after onResume has registered the fragment with the
        // activity.
        activity.exitOrSelectBeatSync();
    }

    @Override
    public void onPause() {
        LogHelper.logDebug(false,"[ConcertFragment]", "onPause", "onPause");
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        LogHelper.logDebug(false,"[ConcertFragment]", "onResume", "" );
        // onResume runs after onStart, which created the adapter, so adapter is non-null here; the
        // list is refilled so changes to the activity's list since the last start appear.
        concerts.clear();
        concerts.addAll(activity.getConcertList());
        concertCount = concerts.size();
        adapter.setConcerts(concerts);
        adapter.notifyDataSetChanged();
        // Registering on every resume points item taps and back presses at this fragment again
        // each time it returns to the foreground.
        adapter.setOnItemSelectedListener(this);
        activity.setOnBackPressedListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        LogHelper.logDebug(false,"[ConcertFragment]", "onStart", "");
        dataManagement = activity.getDataManagement();
        concerts.clear();
        concerts.addAll(activity.getConcertList());
        concertCount = concerts.size();

        // A new adapter is built on every start, replacing the one from any earlier start.
        adapter = new ConcertContainerViewAdapter(context);
        adapter.setConcerts(concerts);
        adapter.setOnItemSelectedListener(this);

        // Views are looked up through the activity rather than the fragment's own view, so these
        // ids must be reachable from the activity's view hierarchy.
        viewPager = activity.findViewById(R.id.viewpager_concert);
        viewPager.setAdapter(adapter);
        indicator = activity.findViewById(R.id.indicator);
        indicator.setViewPager(viewPager);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                LogHelper.logDebug(false,"[ConcertFragment]", "onPageScrolled", "Pos : " + position);
            }

            @Override
            public void onPageSelected(int position) {
                // With 4 concerts, position 3 is logged as the last page; with none, concertCount
                // - 1 is -1 and no position matches.
                if ( position == concertCount - 1 ) {
                    LogHelper.logDebug(false, "[ConcertFragment]", "onPageSelected", "Pos : " + position + " (LAST PAGE)");
                }
                else {
                    LogHelper.logDebug(false,"[ConcertFragment]", "onPageSelected", "Pos : " + position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                LogHelper.logDebug(false,"[ConcertFragment]", "onPageScrollStateChanged", "State : " + state);
            }

        });

    }


    @Override
    public void onStop() {
        LogHelper.logDebug(false,"[ConcertFragment]", "ACTIVITY", "onStop");
        super.onStop();
    }

}
