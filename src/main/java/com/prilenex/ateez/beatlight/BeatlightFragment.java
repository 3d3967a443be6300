/*
 * Shows one ViewPager page per device from the shared static MainApplication.dataManagement and
 * keeps the pager on the selected device's page. When the user moves to a page, that device's
 * address is saved under a preference key. onStart does most of the work: it takes the data from
 * the activity, builds a new adapter, finds the pager and indicator in the activity's views,
 * positions the pager and sets the page listener. onResume registers the fragment for back presses
 * and positions the pager again. Button events from the adapter's pages are passed to MainActivity
 * with the page position and device address.
 */
package com.prilenex.ateez.beatlight;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.prilenex.ateez.MainActivity;
import com.prilenex.ateez.MainApplication;
import com.prilenex.ateez.PreferenceManager;
import com.prilenex.ateez.R;
import com.prilenex.ateez.adapter.BeatlightContainerViewAdapter;
import com.prilenex.service.utils.LogHelper;

import me.relex.circleindicator.CircleIndicator;

public class BeatlightFragment extends Fragment implements MainActivity.OnBackPressedListener, BeatlightContainerViewAdapter.OnEventInterface {
    private final String TAG = "BeatlightFragment";

    /**
     * Set in onAttach and cleared in onDetach. Callbacks that run outside that window would
     * dereference null.
     */
    private MainActivity mainActivity;

    private ViewPager viewPager;
    private BeatlightContainerViewAdapter adapter;
    private Integer[] cachedItems = null;
    private ArgbEvaluator argbEvaluator = new ArgbEvaluator();

    @Override
    public void onAttach(Context context){
        LogHelper.logDebug(false, TAG, "onAttach","");
        super.onAttach(context);
        // The cast throws ClassCastException if the host activity is not a MainActivity.
        mainActivity = (MainActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        LogHelper.logDebug(false, TAG, "onCreateView","");
        // This adapter is replaced in onStart before the pager ever uses it.
        adapter = new BeatlightContainerViewAdapter(getContext());
        adapter.setDataManagement(MainApplication.dataManagement);
        adapter.setOnEventListener(this);
        return layoutInflater.inflate(R.layout.fragment_beatlight, viewGroup, false);
    }
    /**
     * Rebuilds the pager from the shared data and returns to the selected device's page. It does
     * nothing while detached or before the data exists. viewPager is assigned in onStart, so this
     * must not run before that.
     */
    public void refreshDevices() {
        if (mainActivity != null && MainApplication.dataManagement != null) {
            adapter.setDataManagement(MainApplication.dataManagement);
            adapter.notifyDataSetChanged();
            // Setting the adapter again makes the pager rebuild its pages from the refreshed data.
            viewPager.setAdapter(adapter);
            if (MainApplication.dataManagement.getSelectedDevice() != null) {
                String deviceAddress = MainApplication.dataManagement.getSelectedDevice().getDeviceAddress();
                if (MainApplication.dataManagement.getDeviceList() != null) {
                    // The loop does not break, so if two devices share an address the last match
                    // wins. For example, with three devices and the selected one at index 1, the
                    // pager moves to page 1.
                    for (int i = 0; i < MainApplication.dataManagement.getDeviceList().size(); i++) {
                        // The i < adapter.getCount() guard stops the pager from moving to a page
                        // the adapter does not have.
                        if (MainApplication.dataManagement.getDeviceList().get(i).getDeviceAddress().equals(deviceAddress) && i < adapter.getCount()) {
                            viewPager.setCurrentItem(i);
                        }
                    }
                }
            }
        }
    }
    
    @Override
    public void onDetach(){
        LogHelper.logDebug(false, TAG, "onDetach", "");
        super.onDetach();
        // Clearing the activity makes refreshDevices a no-op after detach and stops the fragment
        // from holding the activity.
        mainActivity = null;
    }

    @Override
    public void onResume(){
        LogHelper.logDebug(false, TAG, "onResume", "");
        super.onResume();

        // Registering here means back presses reach onBackPressed while this fragment is resumed.
        // BeatsyncFragment clears the same listener when it resumes.
        mainActivity.setOnBackPressedListener(this);

        // 페이지 위치 고정
        PreferenceManager.getString(mainActivity.getApplicationContext(), "SHARED_KEY_WORK_DEVICE_ADDRESS");
        // Runs the same address match as onStart without the page-count check. It relies on the
        // device list and the adapter pages being in the same order.
        if (MainApplication.dataManagement.getSelectedDevice() != null && MainApplication.dataManagement.getDeviceList() != null) {
            String selectedDeviceAddress = MainApplication.dataManagement.getSelectedDevice().getDeviceAddress();
            for(int i=0; i<MainApplication.dataManagement.getDeviceList().size(); i++)
            {
                if(MainApplication.dataManagement.getDeviceList().get(i).getDeviceAddress().equals(selectedDeviceAddress))
                {
                    viewPager.setCurrentItem(i);
                }
            }
        }
    }

    @Override
    public void onStart(){
        super.onStart();
        LogHelper.logDebug(false, TAG, "onStart", "");
        // Every reader of the static MainApplication.dataManagement sees the object fetched here,
        // so this overwrites the shared reference each time the fragment starts.
        MainApplication.dataManagement = mainActivity.getDataManagement();

        // A fresh adapter replaces the one made in onCreateView, so both must get the same data and
        // listener setup.
        adapter = new BeatlightContainerViewAdapter(getContext());
        adapter.setDataManagement(MainApplication.dataManagement);
        adapter.setOnEventListener(this);

        // The pager is found through the activity's view hierarchy, which includes this fragment's
        // inflated layout by onStart.
        viewPager = mainActivity.findViewById(R.id.beatlight_view_pager);
        viewPager.setAdapter(adapter);

        CircleIndicator indicator = mainActivity.findViewById(R.id.beatlight_indicator);
        // The indicator is bound after the adapter is set, so it follows the pager's pages.
        indicator.setViewPager(viewPager);

        // 페이지 위치 고정
        if(MainApplication.dataManagement.getSelectedDevice() != null) {
            String selectedDeviceAddress = MainApplication.dataManagement.getSelectedDevice().getDeviceAddress();
            if (MainApplication.dataManagement.getDeviceList() != null) {
                for (int i = 0; i < MainApplication.dataManagement.getDeviceList().size(); i++) {
                    if (MainApplication.dataManagement.getDeviceList().get(i).getDeviceAddress().equals(selectedDeviceAddress)) {
                        if (i < adapter.getCount()) {
                            viewPager.setCurrentItem(i);
                        }
                    }
                }
            }
        }

        // setOnPageChangeListener replaces any earlier listener, so repeated onStart calls do not
        // stack listeners.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                LogHelper.logDebug(false, TAG, "onPageSelected","pos" + i);

                // Page i is read as index i of the device list. The saved address is the value
                // onResume reads back under the same key.
                String address = MainApplication.dataManagement.getDeviceList().get(i).getDeviceAddress();
                PreferenceManager.setString(mainActivity, "SHARED_KEY_WORK_DEVICE_ADDRESS", address);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }

        });
    }


    @Override
    public void onBackPressed(){
        LogHelper.logDebug(false, TAG, "onBackPressed", "");
        // Back handling is left to the activity while this fragment is registered.
        mainActivity.exitOrSelectBeatSync();
    }

    @Override
    public void onMainButtonClick(int position, String deviceAddress) {
        LogHelper.logDebug(false, TAG, "onMainButtonClick", ""+position);
        mainActivity.onBeatlightMainButtonClick(position, deviceAddress);
    }

    @Override
    public void onColorSelected(View view, int position, String color) {
    }

    @Override
    public void onDeleteClick(int position, String deviceAddress) {
        LogHelper.logDebug(false, TAG, "onDeviceDeleteButtonClick", ""+position);
        mainActivity.onDeviceDeleteClick(position, deviceAddress);
    }

    @Override
    public void onEditClick(int position, String deviceAddress) {
        LogHelper.logDebug(false, TAG, "onDeviceEditButtonClick", ""+position);
        mainActivity.onDeviceEditClick(position, deviceAddress);
    }

    @Override
    public void onManualClick(int position, String deviceName, String manualUrl) {
        LogHelper.logDebug(false, TAG, "onDeviceManualButtonClick", ""+position);
        mainActivity.openManualPage(position, deviceName, manualUrl);
    }
}
