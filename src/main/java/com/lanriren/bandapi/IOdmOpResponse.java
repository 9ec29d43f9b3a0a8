package com.lanriren.bandapi;

import com.lanriren.bandapi.rsp.BaseRspCmd;

/**
 * Listener of one command's reply, or of a key the band pushes. OdmHandle builds the reply object
 * from T, read from the listener class's first generic interface, so T must be a concrete class
 * with a public no-arg constructor.
 */
public interface IOdmOpResponse<T extends BaseRspCmd> {

    /**
     * The complete reply; its status is 0 on success.
     */
    void onDataResponse(T resultEntity);

    /**
     * The outcome of writing the command to the band: 0 written, other values failed.
     */
    void onActionResult(int errCode);
}
