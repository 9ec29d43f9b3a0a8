package com.lanriren.bandapi.rsp;

/**
 * Reply of a setting command: [action][fields...], where the action (1 read, 2 write, 3 delete)
 * echoes the request's and the fields are the setting as the band now holds it.
 */
abstract class ActionRsp extends BaseRspCmd {

    private int action;

    @Override
    public boolean acceptData(byte[] data) {
        action = u8(data, 0);
        readFields(data);
        return false;
    }

    /**
     * @param data the whole payload; the fields start at index 1
     */
    abstract void readFields(byte[] data);

    public int getAction() {
        return action;
    }
}
