package com.lanriren.nble.base.request;

import java.util.UUID;

/**
 * One GATT operation on one characteristic of one service, queued and run by the BLE manager.
 */
public abstract class BaseRequest {

    private final UUID serviceUUID;
    private final UUID characterUUID;

    protected BaseRequest(UUID serviceUUID, UUID characterUUID) {
        this.serviceUUID = serviceUUID;
        this.characterUUID = characterUUID;
    }

    public UUID getServiceUUID() {
        return serviceUUID;
    }

    public UUID getCharacterUUID() {
        return characterUUID;
    }
}
