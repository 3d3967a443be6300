/*
 * Listener that BeatSyncApi calls: the first parsed SyncInfo or the whole SyncData list arrives
 * before onStatus reports the code.
 */
package com.prilenex.service;

import com.prilenex.service.classmodels.ApiStatus;
import com.prilenex.service.classmodels.SyncData;
import com.prilenex.service.classmodels.SyncInfo;

import java.util.ArrayList;

public interface BeatSyncApiInterface {
    void onStatus(ApiStatus statusData);
    void onSyncInfoReceived(SyncInfo syncInfo);
    void onSyncDataReceived(ArrayList<SyncData> syncData);
}
