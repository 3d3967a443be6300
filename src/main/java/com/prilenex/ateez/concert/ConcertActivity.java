package com.prilenex.ateez.concert;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.viewpager.widget.ViewPager;

import com.prilenex.ateez.MainApplication;
import com.prilenex.ateez.R;
import com.prilenex.ateez.adapter.DeviceMappingContainerViewAdapter;
import com.prilenex.ateez.adapter.TicketContainerViewAdapter;
import com.prilenex.ateez.classmodels.ApiStatus;
import com.prilenex.ateez.classmodels.ConcertInfo;
import com.prilenex.ateez.classmodels.ConcertTicketListInfo;
import com.prilenex.ateez.classmodels.ConcertTicketRegisterInfo;
import com.prilenex.ateez.classmodels.DeviceInfo;
import com.prilenex.ateez.classmodels.SeatRangeInfo;
import com.prilenex.ateez.classmodels.TicketInfo;
import com.prilenex.service.utils.LogHelper;

import java.util.ArrayList;

/**
 * One concert's tickets for the signed-in user (label of MainApplication.dataManagement), one page
 * per ticket. Registers a ticket by show time and seat levels, links a light stick to a ticket,
 * deletes a ticket, and shows the guide for an unavailable one.
 */
public class ConcertActivity extends AppCompatActivity implements TicketContainerViewAdapter.OnInterface
{
    private static final boolean LOG_MODE = false;

    private final String logTag = "ConcertActivity";

    /** 공연 정보 (EXTRA_KEY_DATA_CONCERT) */
    private ConcertInfo                     concertInfo;
    /** 서버가 보낸 티켓 리스트 */
    private ArrayList<TicketInfo>           ticketList                  = new ArrayList<>();
    /** 진행 중인 좌석 등록 정보, 등록 중이 아니면 null */
    private ConcertTicketRegisterInfo       registerInfo;

    private ViewPager                       viewPager;

    private TicketContainerViewAdapter      adapter;

    private TextView                        emptyText;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        LogHelper.logDebug(LOG_MODE, logTag, "LifeCycle", "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_concert);

        concertInfo = (ConcertInfo) getIntent().getSerializableExtra("EXTRA_KEY_DATA_CONCERT");

        initViews();
        observeViewModel();

        MainApplication.apiViewModel.requestConcertTicketList(MainApplication.dataManagement.getLabel(), concertInfo.getConcertId());
    }

    private void initViews()
    {
        TextView titleText = findViewById(R.id.concert_title);
        titleText.setText(concertInfo.getConcertTitle());

        viewPager = findViewById(R.id.viewpager_ticket);
        emptyText = findViewById(R.id.concert_ticket_empty);

        Button registerButton = findViewById(R.id.concert_ticket_register);
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogHelper.logDebug(LOG_MODE, logTag, "onRegisterClick", "");
                // 시간 선택(seatLevelIndex 0)부터 시작
                registerInfo = new ConcertTicketRegisterInfo(concertInfo.getConcertId(), concertInfo.getConcertThumbnail(), concertInfo.getConcertTimeList());
                showSeatPickerDialog();
            }
        });
    }

    //------------------------------------------------------------------------------------------------------------------
    //  ViewModel
    //------------------------------------------------------------------------------------------------------------------

    private void observeViewModel()
    {
        MainApplication.apiViewModel.getApiStatus().observe(this, apiStatusObserver);
        MainApplication.apiViewModel.getConcertTicketList().observe(this, concertTicketListObserver);
        MainApplication.apiViewModel.getSeatRange().observe(this, seatRangeObserver);
    }

    private final Observer apiStatusObserver = new Observer<ApiStatus>() {
        @Override
        public void onChanged(ApiStatus apiStatus) {
            LogHelper.logDebug(LOG_MODE, logTag, "ApiStatusObserver", "[NAME] " + apiStatus.getMessage() + " [STATUS] " + apiStatus.getCode());

            // 티켓 등록 후 서버의 리스트를 다시 요청한다
            if (apiStatus.getCode() == 0 && "ticket_register_by_seat".equals(apiStatus.getMessage())) {
                MainApplication.apiViewModel.requestConcertTicketList(MainApplication.dataManagement.getLabel(), concertInfo.getConcertId());
            }
        }
    };

    /**
     * Every ticket reply (list, register, delete, device mapping) lands here. A refused request
     * comes back without a list (null) and leaves the pages as they are; a list kept from another
     * concert is skipped.
     */
    private final Observer concertTicketListObserver = new Observer<ConcertTicketListInfo>() {
        @Override
        public void onChanged(ConcertTicketListInfo info) {
            if (info == null) {
                LogHelper.logDebug(LOG_MODE, logTag, "ConcertTicketListObserver", "NULL");
                return;
            }
            if (!concertInfo.getConcertId().equals(info.getConcertInfo().getConcertId())) return;

            LogHelper.logDebug(LOG_MODE, logTag, "ConcertTicketListObserver", "NUM : " + info.getConcertTicketList().size());
            updateTicketList(info.getConcertTicketList());
        }
    };

    /**
     * The choices for the seat level being picked (registerInfo.getSeatLevelIndex()). Values that
     * arrive while no registration runs are ignored.
     */
    private final Observer seatRangeObserver = new Observer<SeatRangeInfo>() {
        @Override
        public void onChanged(SeatRangeInfo seatRangeInfo) {
            if (registerInfo == null) return;
            if (seatRangeInfo == null || seatRangeInfo.getSeatRange().getSeatRangeTitles().isEmpty()) {
                LogHelper.logDebug(LOG_MODE, logTag, "SeatRangeObserver", "NO SEAT");
                registerInfo = null;
                return;
            }
            registerInfo.setSeatRange(seatRangeInfo);
            showSeatPickerDialog();
        }
    };

    private void updateTicketList(ArrayList<TicketInfo> tickets)
    {
        int current = viewPager.getCurrentItem();

        ticketList = tickets;
        // 페이지를 새로 만들기 위해 어댑터를 교체한다
        adapter = new TicketContainerViewAdapter(this, concertInfo, ticketList);
        adapter.setOnInterfaceListener(this);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(current, false);

        emptyText.setVisibility(ticketList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    //------------------------------------------------------------------------------------------------------------------
    //  Ticket Register
    //------------------------------------------------------------------------------------------------------------------

    /**
     * seatLevelIndex 0 picks the show time, N picks seat level N. Each level's choices come from
     * seat_range_info; after the last level (timeSeatLevelNum) the seat is registered.
     */
    private void showSeatPickerDialog()
    {
        ConcertSeatPickerDialog seatPickerDialog = new ConcertSeatPickerDialog(this, registerInfo);
        seatPickerDialog.setListener(new ConcertSeatPickerDialog.SeatPickerDialogListener() {
            @Override
            public void onConfirm(ConcertTicketRegisterInfo info) {
                int seatLevelIndex = info.getSeatLevelIndex();
                LogHelper.logDebug(LOG_MODE, logTag, "SeatPicker", "onConfirm " + seatLevelIndex + " " + info.getLevel(seatLevelIndex));

                if (seatLevelIndex < info.getSelectedTime().getSeatLevelNum()) {
                    // 다음 좌석 단계
                    info.setSeatLevelIndex(seatLevelIndex + 1);
                    MainApplication.apiViewModel.requestSeatRangeInfo(info);
                } else {
                    registerInfo = null;
                    MainApplication.apiViewModel.requestTicketRegisterBySeat(MainApplication.dataManagement.getLabel(), info);
                }
            }

            @Override
            public void onCancel() {
                LogHelper.logDebug(LOG_MODE, logTag, "SeatPicker", "onCancel");
                registerInfo = null;
            }
        });
        seatPickerDialog.show();
    }

    //------------------------------------------------------------------------------------------------------------------
    //  Ticket Events
    //------------------------------------------------------------------------------------------------------------------

    /** 디바이스 연결 */
    @Override
    public void onPrimaryClick(View view, int position)
    {
        LogHelper.logDebug(LOG_MODE, logTag, "onPrimaryClick", "Pos" + position);
        showDeviceMappingDialog(ticketList.get(position));
    }

    /** 티켓 삭제 */
    @Override
    public void onSecondaryClick(View view, int position)
    {
        LogHelper.logDebug(LOG_MODE, logTag, "onSecondaryClick", "Pos" + position);
        MainApplication.apiViewModel.requestTicketDelete(MainApplication.dataManagement.getLabel(), ticketList.get(position).getTicketId());
    }

    /** A tap on one of the ticket's stick rows also links a stick to that ticket. */
    @Override
    public void onTicketItemClick(View view, int position, int position_device)
    {
        LogHelper.logDebug(LOG_MODE, logTag, "onTicketItemClick", "Pos" + position + " -> " + position_device);
        showDeviceMappingDialog(ticketList.get(position));
    }

    /**
     * Guide type for the ticket's state: 6 used (stamped), 3 closed (show time no longer
     * available), otherwise 2 pending.
     */
    @Override
    public void onUnavailableClick(View view, int position)
    {
        LogHelper.logDebug(LOG_MODE, logTag, "onUnavailableClick", "Pos" + position);
        TicketInfo ticket = ticketList.get(position);
        int type = 2;
        if (ticket.getTicketStampInfo().getStampRegistered()) {
            type = 6;
        } else if (!ticket.getTicketTimeInfo().getTimeAvailable()) {
            type = 3;
        }

        ConcertGuideDialog concertGuideDialog = new ConcertGuideDialog(this, type, concertInfo, ticket);
        concertGuideDialog.setListener(new ConcertGuideDialog.ConcertGuideDialogListener() {
            @Override
            public void onConfirm() {
                LogHelper.logDebug(LOG_MODE, logTag, "ConcertGuideDialog", "OK");
            }
        });
        concertGuideDialog.show();
    }

    /**
     * One page per stick of the user that matches the selected device's artist; the last page is
     * the "NEW" placeholder, which links nothing.
     */
    private void showDeviceMappingDialog(final TicketInfo ticket)
    {
        ViewPager devicePager = new ViewPager(this);
        DeviceMappingContainerViewAdapter mappingAdapter = new DeviceMappingContainerViewAdapter(this);
        mappingAdapter.setDataManagement(MainApplication.dataManagement);
        devicePager.setAdapter(mappingAdapter);

        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.concert_mapping_device_title)
                .setView(devicePager)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        mappingAdapter.setOnItemSelectedListener(new DeviceMappingContainerViewAdapter.OnItemSelectedInterface() {
            @Override
            public void onItemSelected(View itemView, int position) {
                DeviceInfo device = MainApplication.dataManagement.getMatchedDevices().get(position);
                LogHelper.logDebug(LOG_MODE, logTag, "DeviceMapping", ticket.getTicketId() + " -> " + device.getDeviceAddress());
                if (device.getDeviceAddress().isEmpty()) return;

                MainApplication.apiViewModel.requestMappingDeviceRegister(MainApplication.dataManagement.getLabel(), ticket.getTicketId(), device);
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
