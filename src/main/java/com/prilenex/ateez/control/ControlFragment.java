package com.prilenex.ateez.control;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alvivex.ColorPicker;
import com.prilenex.ateez.MainActivity;
import com.prilenex.ateez.MainApplication;
import com.prilenex.ateez.R;
import com.prilenex.ateez.adapter.ColorPaletteViewAdapter;
import com.prilenex.service.BeatSyncServiceManager;
import com.prilenex.service.utils.LogHelper;

import java.util.ArrayList;

/**
 * BeatLight Control screen. A colour picked from the palette (the selected device theme's
 * colours) or from the ColorPicker dialog is sent to the connected device as command 1 with R,G,B,
 * the same command the register dialog's confirm step sends.
 */
public class ControlFragment extends Fragment implements MainActivity.OnBackPressedListener, ColorPicker.ColorPickerCallback {
    private final String TAG = "ControlFragment";

    private MainActivity mainActivity;
    private BeatSyncServiceManager beatSyncServiceManager;

    private GridView paletteGridView;
    private TextView colorText;
    private Button customColorButton;

    private int[] paletteColors;
    private int currentColor = Color.WHITE;

    public ControlFragment(BeatSyncServiceManager beatSyncServiceManager) {
        this.beatSyncServiceManager = beatSyncServiceManager;
    }

    /**
     * The one the fragment manager calls when it restores the screen after MainActivity is
     * recreated (e.g. on rotation).
     */
    public ControlFragment() {
        this(MainApplication.beatSyncServiceManager);
    }

    @Override
    public void onAttach(Context context){
        LogHelper.logDebug(false, TAG, "onAttach","");
        super.onAttach(context);
        mainActivity = (MainActivity) getActivity();
    }

    @Override
    public void onDetach(){
        LogHelper.logDebug(false, TAG, "onDetach", "");
        super.onDetach();
        mainActivity = null;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        LogHelper.logDebug(false, TAG, "onCreateView","");
        View view = layoutInflater.inflate(R.layout.fragment_control, viewGroup, false);

        colorText = view.findViewById(R.id.textview_control_color);
        paletteGridView = view.findViewById(R.id.gridview_color_palette);
        customColorButton = view.findViewById(R.id.button_custom_color);

        // Palette: the selected device theme's colours ("#RRGGBB").
        ArrayList<String> deviceColors = MainApplication.dataManagement.getDevice().getDeviceColors();
        String[] labels = deviceColors.toArray(new String[0]);
        paletteColors = new int[labels.length];
        for (int i = 0; i < labels.length; i++) {
            paletteColors[i] = Color.parseColor(labels[i]);
        }
        // No palette image: resource id 0 leaves each item's ImageView showing its background colour.
        paletteGridView.setAdapter(new ColorPaletteViewAdapter(getContext(), labels.length, labels, new int[labels.length], paletteColors));
        paletteGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                LogHelper.logDebug(false, TAG, "onItemClick", "Pos" + position);
                sendColor(paletteColors[position]);
            }
        });

        // Custom colour: the picker reports back to this fragment through ColorPickerCallback.
        customColorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ColorPicker.newInstance(ControlFragment.this, currentColor).show(getParentFragmentManager(), "ColorPicker");
            }
        });

        showColor(currentColor);
        return view;
    }

    @Override
    public void onResume(){
        LogHelper.logDebug(false, TAG, "onResume", "");
        super.onResume();
        mainActivity.setOnBackPressedListener(this);
    }

    @Override
    public void onBackPressed() {
        LogHelper.logDebug(false, TAG, "onBackPressed", "");
        if (mainActivity != null) {
            mainActivity.exitOrSelectBeatSync();
        }
    }

    /**
     * ColorPicker calls this on every change and on OK. The device takes no alpha, so only the RGB
     * part is sent.
     */
    @Override
    public void onColorChanged(int color, int alpha) {
        LogHelper.logDebug(false, TAG, "onColorChanged", String.format("#%06X", 0xFFFFFF & color));
        sendColor(color);
    }

    @Override
    public void onCancel() {
        LogHelper.logDebug(false, TAG, "onCancel", "");
    }

    /**
     * Sends the colour to the device: command 1 with R,G,B, as DeviceConnectionDialog.startDeviceConfirm sends it.
     * The manager sends nothing while no device is connected.
     */
    private void sendColor(int color) {
        currentColor = Color.rgb(Color.red(color), Color.green(color), Color.blue(color));
        if (beatSyncServiceManager != null) {
            beatSyncServiceManager.sendCommand(1, Color.red(color), Color.green(color), Color.blue(color), 0);
        }
        showColor(currentColor);
    }

    private void showColor(int color) {
        colorText.setText(String.format("#%06X", 0xFFFFFF & color));
        colorText.setBackgroundColor(color);
    }
}
