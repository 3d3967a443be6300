/*
 * Exercises BeatSyncApi's two requests, sync info by key and sync frames by path, against an
 * ApiServer on a free loopback port. The listener set in setUp funnels every callback into one
 * blocking queue: status callbacks as "message:code" strings, payloads as the objects themselves.
 * next() takes them in arrival order with a 10 s limit, so a request that succeeds is read as its
 * payload followed by its status string.
 */
package com.prilenex.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.prilenex.service.classmodels.ApiStatus;
import com.prilenex.service.classmodels.SyncData;
import com.prilenex.service.classmodels.SyncInfo;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import host.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** BeatSyncApi against the server replacement on loopback, read through its listener. */
@RunWith(RobolectricTestRunner.class)
public class BeatSyncApiTest {
    private ApiServer server;
    private final BeatSyncApi api = new BeatSyncApi();
    /**
     * A blocking queue lets the test thread wait for callbacks delivered asynchronously, in the
     * order they arrived.
     */
    private final LinkedBlockingQueue<Object> events = new LinkedBlockingQueue<>();

    @Before
    public void setUp() throws Exception {
        server = new ApiServer(0);
        System.setProperty("api.base.url", server.baseUrl());
        api.setListener(new BeatSyncApiInterface() {
            // For example a successful info request yields "syncInfo:0".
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
        // poll returns null once the 10 s pass with no callback, which fails the test instead of
        // hanging it.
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

        // The info's path is what the frame request takes, so the two requests chain.
        api.requestSyncData(info.getPath());
        ArrayList<SyncData> frames = (ArrayList<SyncData>) next();
        assertEquals("syncData:0", next());
        assertEquals(3, frames.size());
        for (int i = 0; i < frames.size(); i++) {
            assertEquals(40, frames.get(i).getData().length());
            // Every frame's data is 40 characters and sync times strictly increase from frame to
            // frame.
            assertTrue(i == 0 || frames.get(i - 1).getSync() < frames.get(i).getSync());
        }
    }

    @Test
    public void infoAndDataRequestedTogetherEachGetTheirOwnReply() throws Exception {
        api.requestSyncData("sync/live-1");
        api.requestSyncInfo("vod-1");
        List<Object> got = new ArrayList<>();
        // Two payloads and two statuses arrive, in no fixed order, so the checks below look at the
        // set and at each event's type.
        for (int i = 0; i < 4; i++) got.add(next());
        assertTrue(got.containsAll(Arrays.asList("syncData:0", "syncInfo:0")));
        for (Object event : got) {
            // vod-1 answers with type VOD, which shows the info reply was not mixed up with the
            // frame request running beside it.
            if (event instanceof SyncInfo) assertEquals("VOD", ((SyncInfo) event).getType());
            if (event instanceof ArrayList) assertEquals(3, ((ArrayList<?>) event).size());
        }
    }

    @Test
    public void unknownKeyEmptyReplyAndUnreachableServerGiveTheirCodes() throws Exception {
        // The server answers an unknown key with a 404 page, not a JSON array.
        api.requestSyncInfo("no-such-key");
        assertEquals("syncInfo:4", next());

        // A sync path without frames is answered with an empty array.
        ReflectionHelpers.<JsonObject>getField(server, "state").getAsJsonObject("frames").add("sync/none", new JsonArray());
        api.requestSyncData("sync/none");
        assertEquals("syncData:3", next());

        server.stop();
        api.requestSyncData("sync/live-1");
        // With the server stopped the request cannot connect, which ends in code 2.
        assertEquals("syncData:2", next());
    }
}
