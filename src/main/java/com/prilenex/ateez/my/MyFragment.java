/*
 * Runs the account and settings screen. It shows the signed-in user's photo, name, email and
 * sign-in provider, and a ten-row menu whose taps open dialogs, activity screens, web pages or the
 * store listing. onAttach captures the host MainActivity and builds a LanguageUtil around it.
 * onStart pulls the shared DataManagement from that activity, binds the header and rebuilds the
 * menu and its adapter, and onResume makes this fragment the activity's back-press handler. The
 * row order in loadMenuItems must match the position switch in onItemSelected.
 */
package com.prilenex.ateez.my;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.prilenex.ateez.MainActivity;
import com.prilenex.ateez.PreferenceManager;
import com.prilenex.ateez.R;
import com.prilenex.ateez.adapter.MenuContainerViewAdapter;
import com.prilenex.ateez.auth.AuthSignOutDialog;
import com.prilenex.ateez.classmodels.DataManagement;
import com.prilenex.ateez.classmodels.MenuContainerView;
import com.prilenex.ateez.utils.AppInfoUtil;
import com.prilenex.ateez.utils.LanguageUtil;
import com.prilenex.service.utils.LogHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as both the menu adapter's item callback and the host activity's back-press handler, so
 * row taps and back presses both arrive here.
 */
public class MyFragment extends Fragment implements MenuContainerViewAdapter.OnItemSelectedInterface, MainActivity.OnBackPressedListener {
    private MainActivity mainActivity;
    private Context context;
    private ImageView profileImage;
    private TextView nameText;
    private TextView emailText;
    private TextView statusText;
    /**
     * Raw list of MenuContainerView rows that loadMenuItems rebuilds on each onStart; the index of
     * a row is the position that onItemSelected receives.
     */
    private List menuItems;
    private RecyclerView recyclerView;
    private MenuContainerViewAdapter menuAdapter;
    private  AuthSignOutDialog signOutDialog;
    private  LanguageDialog languageDialog;
    /**
     * Placeholder until onStart replaces it with the activity's instance; the header, the menu and
     * the sign-out dialog read the user through whichever object is current.
     */
    private DataManagement dataManagement = new DataManagement();
    /**
     * Created in onAttach and bound to the host activity, whose resources it updates when a
     * language is applied.
     */
    LanguageUtil languageUtil;

    /**
     * Does nothing once onDetach has cleared mainActivity, so a confirm that arrives after
     * detaching is ignored.
     */
    private void performSignOut() {
        if (mainActivity != null) {
            mainActivity.firebaseSignOut();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // onStart finds the views in this layout through mainActivity.findViewById, which works
        // once the layout is inside the activity's window.
        return inflater.inflate(R.layout.fragment_my, container, false);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
        // Casts the host to MainActivity; a host of any other type throws ClassCastException here.
        this.mainActivity = (MainActivity) getActivity();
        languageUtil = new LanguageUtil(mainActivity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that performSignOut and onBackPressed skip their calls into a detached
        // activity.
        mainActivity = null;
    }

    @Override
    public void onItemSelected(View v, int position) {
        LogHelper.logDebug(false, "[MyFragment]", "onItemSelected", "Pos" + position);

        // Positions follow the add order in loadMenuItems: 0 account, 1 language, 2 notice, 3
        // help, 4 terms, 5 privacy, 6 disclaimer, 7 licenses, 8 version, 9 control. Reordering
        // that list without changing this switch changes which action each row runs.
        switch (position) {
            case 0:
                // The account row opens the sign-out confirmation rather than an account details
                // screen.
                showSignOutDialog();
                break;
            case 1:
                showLanguageDialog();
            break;
            case 2: //공지관리
                mainActivity.showNoticeList();
                break;
            case 3:
                mainActivity.showHelpList();
                break;
            case 4: //이용약관
                mainActivity.openWebPage(false, getString(R.string.my_terms_of_service),getString(R.string.my_terms_of_service_url));
                break;
            case 5: //개인정보 취급방침
                mainActivity.openWebPage(false, getString(R.string.my_privacy_policy),getString(R.string.my_privacy_policy_url));
                break;
            case 6:
                mainActivity.openWebPage(false, getString(R.string.my_disclaimer), getString(R.string.my_disclaimer_url));
                break;
            case 7://오픈소스 라이선스
                mainActivity.openOssLicenses(getString(R.string.my_open_source_licenses));
                break;
            case 8://평가하기
                // Position 8 is the version row, so tapping the version sends the user to the
                // app's store page.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // Opens this package's store listing through the market scheme. When no installed
                // app handles that scheme, the tap does nothing.
                intent.setData(Uri.parse("market://details?id="+ context.getPackageName()));
                try {
                    // context is the host activity captured in onAttach, so the activity starts
                    // without a new-task flag.
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                break;
            case 9://BeatLight Control
                mainActivity.showBeatlightControl();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        LogHelper.logDebug(false, "[MyFragment]", "onBackPressed", "");
        if (mainActivity != null) {
            // Back on this screen is handed to the activity's exit-or-select logic instead of
            // popping a back stack.
            mainActivity.exitOrSelectBeatSync();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-registered on each resume, replacing whatever listener the activity held, so this
        // fragment handles back while it is in front.
        mainActivity.setOnBackPressedListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        LogHelper.logDebug(false, "[MyFragment]", "onStart", "");
        // Takes the activity's DataManagement so the header, the menu and the sign-out dialog all
        // read the same user.
        dataManagement = mainActivity.getDataManagement();
        profileImage = mainActivity.findViewById(R.id.iv_profile);
        nameText = (TextView)mainActivity.findViewById(R.id.text_name);
        emailText = (TextView)mainActivity.findViewById(R.id.text_email);
        statusText = (TextView)mainActivity.findViewById(R.id.text_status);

        // Loads the auth photo with a circular crop; all four header fields come from the same
        // user auth object.
        Glide.with(context).load(dataManagement.getUser().getUserAuth().getAuthPhoto()).circleCrop().into(profileImage);
        nameText.setText(dataManagement.getUser().getUserAuth().getAuthName());
        emailText.setText(dataManagement.getUser().getUserAuth().getAuthEmail());
        statusText.setText(dataManagement.getUser().getUserAuth().getAuthProvider());

        // Built before the adapter below, which receives the new list.
        loadMenuItems();

        recyclerView = (RecyclerView)mainActivity.findViewById(R.id.menu_recycerview);
        // A fresh layout manager and adapter are set on each start, so the list reflects any
        // language or user change since the last start.
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        menuAdapter = new MenuContainerViewAdapter(getContext(), menuItems);
        // Taps come back to onItemSelected with the row position.
        menuAdapter.setOnItemSelectedListener(this);
        recyclerView.setAdapter(menuAdapter);
    }

    private void loadMenuItems() {
        menuItems = new ArrayList();
        // The saved code is applied before any getString call below, so every row title resolves
        // in that language.
        String language = PreferenceManager.getString(context, "SHARED_LANGUAGE");
        LogHelper.logDebug(false, "[MyFragment]", "MenuListLoad", "language : "+language);
        languageUtil.setLanguage(language);
        String languageText = "";
        // Only ko and ja have their own labels, and any other code, such as en, shows the English
        // label. Example: the code "ja" puts the Japanese label as the language row's subtitle.
        if(language.equals("ko")) {
            languageText = getString(R.string.my_language_korean);
        } else if(language.equals("ja")){
            languageText = getString(R.string.my_language_japanese);
        } else {
            languageText = getString(R.string.my_language_english);
        }
        // The account row's subtitle is the sign-in provider, the same value shown in the status
        // text.
        menuItems.add(new MenuContainerView(R.drawable.my_icon_account, getString(R.string.my_account), dataManagement.getUser().getUserAuth().getAuthProvider(), R.drawable.my_icon_arrow_right));
        menuItems.add(new MenuContainerView(R.drawable.my_icon_language, getString(R.string.my_language), languageText, R.drawable.my_icon_arrow_right));
        menuItems.add(new MenuContainerView(R.drawable.my_icon_notice, getString(R.string.my_notice), "", R.drawable.my_icon_arrow_right));
        menuItems.add(new MenuContainerView(R.drawable.my_icon_help, getString(R.string.my_help), "", R.drawable.my_icon_arrow_right));
        menuItems.add(new MenuContainerView(R.drawable.my_icon_terms, getString(R.string.my_terms_of_service), "", R.drawable.my_icon_arrow_right));
        menuItems.add(new MenuContainerView(R.drawable.my_icon_privacy, getString(R.string.my_privacy_policy), "", R.drawable.my_icon_arrow_right));
        menuItems.add(new MenuContainerView(R.drawable.my_icon_disclaimer, getString(R.string.my_disclaimer), "", R.drawable.my_icon_arrow_right));
        menuItems.add(new MenuContainerView(R.drawable.my_icon_licenses, getString(R.string.my_open_source_licenses), "", R.drawable.my_icon_arrow_right));
        // The version row shows the installed versionName, or an empty subtitle when the package
        // lookup fails.
        menuItems.add(new MenuContainerView(R.drawable.my_icon_version, getString(R.string.my_version), AppInfoUtil.getVersionName(context), R.drawable.my_icon_arrow_right));
        menuItems.add(new MenuContainerView(R.drawable.my_icon_control, getString(R.string.my_beatlight_control), "", R.drawable.my_icon_arrow_right));
    }

    public void showLanguageDialog() {
        // Each tap builds a new dialog, replacing the one held in the field.
        languageDialog = new LanguageDialog(context);
        // Dims the screen behind the dialog.
        languageDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        languageDialog.setListener(new LanguageDialog.LanguageDialogListener() {
            @Override
            public void onLanguageSelected(String language) {
                LogHelper.logDebug(false, "[MyFragment]", "SignOutDialogListener", "CHANGE : " + language);
                // Choosing a language saves it, applies it and restarts the app; cancel leaves
                // everything unchanged.
                changeLanguage(language);
            }

            @Override
            public void onCancel() {
                LogHelper.logDebug(false, "[MyFragment]", "LanguageDialogListener", "CANCEL");
            }
        });
        languageDialog.show();
    }

    public void showSignOutDialog() {
        // The dialog receives the current user's auth object to display.
        signOutDialog = new AuthSignOutDialog(context, dataManagement.getUser().getUserAuth());
        signOutDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        signOutDialog.setListener(new AuthSignOutDialog.SignOutDialogListener() {
            @Override
            public void onConfirm() {
                LogHelper.logDebug(false, "[MyFragment]", "SignOutDialogListener", "SIGN OUT");
                // Only confirm signs out; cancel just logs.
                performSignOut();
            }

            @Override
            public void onCancel() {
                LogHelper.logDebug(false, "[MyFragment]", "SignOutDialogListener", "CANCEL");
            }
        });
        signOutDialog.show();
    }

    private void changeLanguage(String language) {
        // The locale is saved and applied before the restart, so the restarted app reads the new
        // choice.
        languageUtil.setLanguage(language);
        mainActivity.restartApp();
    }
}
