/*
 * Shows a board screen of notices or help entries. onCreate reads the board type and title from
 * the launching intent, converts the matching serialized list into ListContainerView rows and
 * hands them to a RecyclerView adapter. Tapping a row opens WebActivity with that row's title and
 * url, and the close button finishes the screen. The items list given to the adapter is the same
 * one read in onItemSelected, so adapter positions index it directly. The lifecycle overrides only
 * log before delegating.
 */
package com.prilenex.ateez.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prilenex.ateez.R;
import com.prilenex.ateez.WebActivity;
import com.prilenex.ateez.adapter.ListContainerViewAdapter;
import com.prilenex.ateez.classmodels.HelpInfo;
import com.prilenex.ateez.classmodels.ListContainerView;
import com.prilenex.ateez.classmodels.NoticeInfo;
import com.prilenex.service.utils.LogHelper;

import java.util.ArrayList;
import java.util.List;

public class BoardActivity extends AppCompatActivity implements ListContainerViewAdapter.OnItemSelectedInterface {
    /**
     * Raw lists from the intent; each element is cast to NoticeInfo or HelpInfo when read.
     */
    private ArrayList notices, helps;
    private TextView titleView;
    private ImageView closeButton;
    private RecyclerView recyclerView;
    private ListContainerViewAdapter adapter;
    /**
     * Rows shown by the adapter, filled once in onCreate before the adapter is created.
     */
    private List items;
    private Context context;
    private String boardType, boardTitle;

    private void initViews() {
        titleView = findViewById(R.id.board_title);
        closeButton = findViewById(R.id.board_close_button);

        // boardTitle must already be read from the intent when this runs.
        titleView.setText(boardTitle);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogHelper.logDebug(false, "BoardActivity", "CLOSE", "");
                finish();
            }
        });
    }

    private void openWebPage(boolean pageType, String title, String url) {
        Intent intent = new Intent(BoardActivity.this, WebActivity.class);
        // WebActivity reads the extras PageType, Title and Url; rows from this board pass false.
        intent.putExtra("PageType", pageType);
        intent.putExtra("Title", title);
        intent.putExtra("Url", url);
        startActivity(intent);
    }

    @Override
    public void onItemSelected(View view, int pos) {
        LogHelper.logDebug(false, "BoardActivity", "onItemSelected", "Pos" + pos);
        // The title and the url both come from the tapped row, and the log entry includes the
        // position.
        openWebPage(false, ((ListContainerView) items.get(pos)).getTitle(), ((ListContainerView) items.get(pos)).getUrl());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogHelper.logDebug(false,"BoardActivity", "LifeCycle", "onCreate");
        super.onCreate(savedInstanceState);

        // A window feature has to be requested before setContentView adds content, otherwise
        // Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_board);

        context = this;

        items = new ArrayList();
        notices = new ArrayList();
        helps = new ArrayList();

        Intent intent = getIntent();

        boardType = intent.getStringExtra("EXTRA_KEY_DATA_BOARD_TYPE");
        boardTitle = intent.getStringExtra("EXTRA_KEY_DATA_BOARD_TITLE");

        // Runs after setContentView so that findViewById finds the header views.
        initViews();

        // The type is compared against string resources; a type that matches neither leaves items
        // empty and the list blank.
        if (boardType.equals(getString(R.string.global_config_tag_get_type_notice))) {
            notices = (ArrayList) intent.getSerializableExtra("EXTRA_KEY_DATA_NOTICE");
            for (int i = 0; i < notices.size(); ++i) {
                // Each entry maps to a row of title, date and url, in that order.
                items.add(new ListContainerView(((NoticeInfo) notices.get(i)).getNoticeTitle(), ((NoticeInfo) notices.get(i)).getNoticeDate(), ((NoticeInfo) notices.get(i)).getNoticeUrl()));
                LogHelper.logDebug(false, "BoardActivity", "NOTICE",  ((NoticeInfo) notices.get(i)).getNoticeTitle() + " " + ((NoticeInfo) notices.get(i)).getNoticeDate() + " " + ((NoticeInfo) notices.get(i)).getNoticeUrl());
            }
        } else if (boardType.equals(getString(R.string.global_config_tag_get_type_help))) {
            helps = (ArrayList) intent.getSerializableExtra("EXTRA_KEY_DATA_HELP");
            for (int i = 0; i < helps.size(); ++i) {
                items.add(new ListContainerView(((HelpInfo) helps.get(i)).getHelpTitle(), ((HelpInfo) helps.get(i)).getHelpDate(), ((HelpInfo) helps.get(i)).getHelpUrl()));
                LogHelper.logDebug(false, "BoardActivity", "HELP" ,((HelpInfo) helps.get(i)).getHelpTitle() + " " + ((HelpInfo) helps.get(i)).getHelpDate() + " " + ((HelpInfo) helps.get(i)).getHelpUrl());
            }
        }

        // The adapter is set after items is filled, so the first layout already shows every row.
        recyclerView = findViewById(R.id.list_container);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        adapter = new ListContainerViewAdapter(context, items);
        adapter.setOnItemSelectedListener(this);

        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        LogHelper.logDebug(false, "BoardActivity", "LifeCycle", "onDestroy");
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        LogHelper.logDebug(false, "BoardActivity", "LifeCycle", "onPause");
        super.onPause();
    }

    @Override
    protected void onResume() {
        LogHelper.logDebug(false, "BoardActivity", "LifeCycle", "onResume");
        super.onResume();
    }

    @Override
    protected void onStart() {
        LogHelper.logDebug(false, "BoardActivity", "LifeCycle", "onStart");
        super.onStart();
    }

    @Override
    protected void onStop() {
        LogHelper.logDebug(false, "BoardActivity", "LifeCycle", "onStop");
        super.onStop();
    }
}
