package com.lanriren.nble.base.request;

import java.util.UUID;

/**
 * Turns notifications of a characteristic on or off. The callback given with an enabling request
 * receives the characteristic's notifications until a disabling request for it runs.
 */
public class EnableNotifyRequest extends BaseRequest {

    private boolean enable = true;

    public EnableNotifyRequest(UUID serviceUUID, UUID characterUUID) {
        super(serviceUUID, characterUUID);
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public boolean isEnable() {
        return enable;
    }
}
