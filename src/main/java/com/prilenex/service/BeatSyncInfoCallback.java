package com.prilenex.service;

import com.prilenex.service.utils.LogHelper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Same handling as requestSyncInfo's callback, but it reports through owner.backupInfoStatus.
 * owner and that status must be set before the call finishes. The reply type comes from that
 * status.
 */
class BeatSyncInfoCallback implements Callback {
    BeatSyncApi owner;

    @Override
    public void onResponse(Call call, Response response) {
        try {
            String output = response.body().string();
            LogHelper.logDebug(false, "BeatSyncApi", "HTTP", output);
            owner.parseResponse(owner.backupInfoStatus, output);
        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.logDebug(false, "BeatSyncApi", "onResponse Exception", e.toString());
            owner.backupInfoStatus.setCode(e instanceof IOException ? 4 : 3);
            owner.notifyStatus(owner.backupInfoStatus);
        }
    }

    @Override
    public void onFailure(Call call, IOException exception) {
        LogHelper.logDebug(false, "BeatSyncApi", "onFailure Exception", exception.toString());
        owner.backupInfoStatus.setCode(2);
        owner.notifyStatus(owner.backupInfoStatus);
    }
}
