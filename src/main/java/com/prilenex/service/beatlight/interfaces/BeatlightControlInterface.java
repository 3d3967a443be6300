/*
 * Defines one callback contract for a device controller: connection lifecycle events plus whatever
 * the twelve extended callback interfaces declare. Since every method here is abstract, an
 * implementer must define each of them, including those it ignores.
 */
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

/**
 * One implementer receives both the connection events and every per-value callback, so a single
 * object must handle all of them.
 */
public interface BeatlightControlInterface
        extends BeatlightVer1Callback, BeatlightMappingCallback, BeatlightVer2Callback,
            BeatlightButtonCallback, BeatlightMemoryCallback, BatteryLevelCallback, ManufactureNameCallback,
            ModelNameCallback, SerialNumberCallback, HardwareRevisionCallback, FirmwareRevisionCallback,
            SoftwareRevisionCallback {
    /**
     * Connection state codes: 0 connecting, 1 connected, 2 disconnecting, 3 disconnected.
     */
    void onConnectionStateChanged(int connectionState);
    /**
     * Carries no error code or cause, so an implementer cannot tell one failure from another.
     */
    void onConnectionFailed();
    /**
     * Takes no arguments; any device details must come through the inherited callbacks.
     */
    void onDeviceReady();
    void onDeviceNotSupported();
}
