package com.prilenex.service.classmodels;

import android.os.SystemClock;

import com.prilenex.service.utils.LogHelper;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Picks the sync item that applies at a playback position. Items come from load(), and every
 * lookup scans the list from the start.
 */
public class SyncDataManager {

    private  int count = 0;                                     // dataList item count
    private  int index = 0;                                     // current index of data list
    private boolean pending = true;
    private boolean loaded = false;                            // true: syncDataList was initialized
    SyncData current;                                          // current sync data
    private boolean firstTick = true;
    private long baseTime = 0L;
    private long startTime = 0L;

    private long elapsed = 0L;
    private long position = 0L;

    /**
     * Returns the internal list itself, so changes made through it affect later lookups.
     */
    public ArrayList<SyncData> getSyncDataList() {
        return syncDataList;
    }

    /** 동기화 데이터 리스트인 json 데이터를 java.util.ArrayList로 저장해서 관리 한다.
        모든 데이터는 List에 저장되어 시간에 따라서 검색된다.
    */

    @SerializedName("syncDataList")
    private ArrayList<SyncData> syncDataList = new ArrayList<>();

    // default sync data
    private SyncData defaultData;

    public SyncDataManager()
    {
        this.count = 0;
        this.index = 0;
        this.pending = true;
        this.loaded = false;
        this.defaultData = new SyncData();
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Elements must be SyncData, or the cast during lookup throws. They must also be sorted by
     * ascending sync, because the scan stops at the first later item. All timing state is reset so
     * the next update starts from a fresh base.
     */
    public void load(ArrayList syncDatas)
    {
        this.syncDataList.clear();
        this.syncDataList.addAll(syncDatas);
        this.count = this.syncDataList.size();
        this.loaded = true;
        this.pending = true;
        this.firstTick = true;
        this.baseTime = 0L;
        this.startTime = 0L;
        this.elapsed = 0L;
        this.position = 0L;
    }

    public void invalidate()
    {
        this.pending = true;
    }

    /**
     * Repeating the same sec_time advances the position by uptime measured from the first repeat.
     * A new sec_time jumps the position to it and restarts the clock.
     */
    public SyncData updateForTime(long sec_time)
    {
        current = new SyncData();

        // Same base time as before: advance position by the uptime passed since the first tick
        if(this.baseTime == sec_time)
        {
            // startTime is taken on the first repeat, so that call gives elapsed near zero.
            if( firstTick )
            {
                startTime = SystemClock.uptimeMillis();
                firstTick = false;
            }

            elapsed = SystemClock.uptimeMillis() - startTime;
            position = baseTime + elapsed;
        }
        else
        {
            // firstTick is set so the next call with this same value restarts the clock.
            baseTime = sec_time;
            position = sec_time;

            firstTick = true;
        }


        if( isLoaded() )
        {
            if( syncDataList == null )
            {
                LogHelper.logDebug(false, "SyncDataManager", "SyncData", "syncDataList = NULL" );
                return current;
            }
            else
            {
                // Find the last item whose sync time is not after the position
                int idx = 0; int cnt = -1;
                while( idx < this.count )
                {
                    SyncData data = syncDataList.get(idx);
                    if( data.getSync() <= position )
                    {
                        cnt ++;
                    }
                    else
                    {
                        break;
                    }
                    idx++;
                }

                // When no item qualifies, index keeps its previous value and the empty SyncData is
                // returned.
                if(cnt >= 0 && cnt < count)
                {

                    index = cnt;
                    current = syncDataList.get(index);
                }
            }

            // logDebug is called with false here, so nothing is printed.
            LogHelper.logDebug(false, "SyncDataManager", "SyncData Reflash", "TIME[" + position + "]->IDX[" + index + "]");
        }

        return current;
    }

    /**
     * Jumps straight to sec_time without the uptime clock. firstTick is set, so a following
     * updateForTime with the same sec_time restarts the clock from here.
     */
    public SyncData seek(long sec_time)
    {
        current = new SyncData();
        baseTime = sec_time;
        position = sec_time;
        firstTick = true;

        if( isLoaded() )
        {
            if( syncDataList == null )
            {
                LogHelper.logDebug(false, "SyncDataManager", "SyncData", "syncDataList = NULL" );
                return current;
            }
            else
            {
                // Find the last item whose sync time is not after the position
                int idx = 0; int cnt = -1;
                while( idx < this.count )
                {
                    SyncData data = syncDataList.get(idx);
                    if( data.getSync() <= position )
                    {
                        cnt ++;
                    }
                    else
                    {
                        break;
                    }
                    idx++;
                }

                // When no item qualifies, index is left unchanged and an empty SyncData is
                // returned.
                if(cnt >= 0 && cnt < count)
                {

                    index = cnt;
                    current = syncDataList.get(index);
                }
            }

            LogHelper.logDebug(false, "SyncDataManager", "SyncData Reflash", "TIME[" + position + "]->IDX[" + index + "]");
        }

        return current;
    }
}
