/*
 * Holds a fixed table of device name strings that other code looks names up in by array position.
 */
package com.prilenex.service.beatlight;

public class BeatlightDeviceName {
    /**
     * Position is the lookup key, so inserting an entry shifts every later index; the first
     * non-empty name sits at index 1 and the last at index 21.
     */
    public static final String deviceNames[] = {
            "",
            "SJ_OFL_V1",
            "NCT_OFL_V1",
            "RV_OFL_V1",
            "GG_OFL_V1",
            "BOA_OFL_V1",
            "MOMOLAND_OFL_V1",
            "HCY_OFL_V1",
            "NUEST_OLS",
            "ONER_OLS_V1",
            "EXO_FANLIGHT",
            "HSW_OLS_V1",
            "AB6IX_V1",
            "SJ_OFL_V2",
            "WayV_OFL_V1",
            "KJH_OFL_V1",
            "LJH_OFL_V1",
            "U10T_OFL_V1",
            "CIX-V1",
            "OSORI-V1",
            "CARBOT-V1",
            "KTWIZ-BAT-V1",
    };
}
