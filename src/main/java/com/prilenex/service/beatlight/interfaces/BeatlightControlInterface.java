package com.prilenex.service.beatlight.interfaces;

import com.prilenex.service.beatlight.callback.BatteryLevelCallback;
import com.prilenex.service.beatlight.callback.BeatlightButtonCallback;
import com.prilenex.service.beatlight.callback.BeatlightMappingCallback;
import com.prilenex.service.beatlight.callback.BeatlightMemoryCallback;
import com.prilenex.service.beatlight.callback.BeatlightVer1Callback;
import com.prilenex.service.beatlight.callback.BeatlightVer2Callback;
import com.prilenex.service.beatlight.callback.FirmwareRevisionCallback;
import com.prilenex.service.beatlight.callback.HardwareRevisionCallback;
import com.prilenex.service.beatlight.callback.ManufactureNameCallback;
import com.prilenex.service.beatlight.callback.ModelNameCallback;
import com.prilenex.service.beatlight.callback.SerialNumberCallback;
import com.prilenex.service.beatlight.callback.SoftwareRevisionCallback;

import no.nordicsemi.android.ble.BleManagerCallbacks;

/**
 * One implementer receives both the Nordic BLE manager's connection events and every per-value
 * callback, so a single object must handle all of them.
 */
public interface BeatlightControlInterface
        extends BleManagerCallbacks, BeatlightVer1Callback, BeatlightMappingCallback, BeatlightVer2Callback,
            BeatlightButtonCallback, BeatlightMemoryCallback, BatteryLevelCallback, ManufactureNameCallback,
            ModelNameCallback, SerialNumberCallback, HardwareRevisionCallback, FirmwareRevisionCallback,
            SoftwareRevisionCallback {
    /**
     * This interface sets no range for modeVar. The implementation decides which values are valid.
     */
    void setMode(int modeVar);
    void readMemory();
    void reset();
    void refreshInfo();
}
