package com.prilenex.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.prilenex.service.classmodels.ApiStatus;
import com.prilenex.service.classmodels.SyncData;
import com.prilenex.service.classmodels.SyncInfo;

import host.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** BeatSyncApi against the server replacement on loopback, read through its listener. */
@RunWith(RobolectricTestRunner.class)
public class BeatSyncApiTest {
    private ApiServer server;
    private final BeatSyncApi api = new BeatSyncApi();
    private final LinkedBlockingQueue<Object> events = new LinkedBlockingQueue<>();

    @Before
    public void setUp() throws Exception {
        server = new ApiServer(0);
        System.setProperty("api.base.url", server.baseUrl());
        api.setListener(new BeatSyncApiInterface() {
            @Override public void onStatus(ApiStatus status) { events.add(status.getMessage() + ":" + status.getCode()); }
            @Override public void onSyncInfoReceived(SyncInfo info) { events.add(info); }
            @Override public void onSyncDataReceived(ArrayList<SyncData> data) { events.add(data); }
        });
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("api.base.url");
    }

    private Object next() throws InterruptedException {
        Object event = events.poll(10, TimeUnit.SECONDS);
        if (event == null) throw new AssertionError("no callback");
        return event;
    }

    @Test
    public void syncInfoThenItsFrames() throws Exception {
        api.requestSyncInfo("live-1");
        SyncInfo info = (SyncInfo) next();
        assertEquals("REALTIME", info.getType());
        assertEquals("syncInfo:0", next());

        api.requestSyncData(info.getPath());
        ArrayList<SyncData> frames = (ArrayList<SyncData>) next();
        assertEquals("syncData:0", next());
        assertEquals(3, frames.size());
        for (int i = 0; i < frames.size(); i++) {
            assertEquals(40, frames.get(i).getData().length());
            assertTrue(i == 0 || frames.get(i - 1).getSync() < frames.get(i).getSync());
        }
    }

    @Test
    public void unknownKeyAndUnreachableServerGiveTheirCodes() throws Exception {
        // The server answers an unknown key with a 404 page, not a JSON array.
        api.requestSyncInfo("no-such-key");
        assertEquals("syncInfo:4", next());

        server.stop();
        api.requestSyncData("sync/live-1");
        assertEquals("syncData:2", next());
    }
}
