package com.lanriren.band.cache;

import com.lanriren.bandapi.req.SetANCSReq;

/**
 * Holds 14 notification switches, decoded from a bit mask and encoded back into one.
 */
public class MessageEntity {
    private static final int MESSAGE_COUNT = 14;

    public boolean[] states = new boolean[MESSAGE_COUNT];

    /**
     * Bit i of value becomes states[i] for i from 0 to 12, and bit 15 becomes states[13], where
     * getMessageInput writes it.
     */
    public MessageEntity(short value){
        for(int i=0; i< MESSAGE_COUNT; i++){
            states[i] = ((value >>> (i<13 ? i : i+2)) & 1) != 0;
        }

    }

    /**
     * The loop runs over states.length, which is 14.
     */
    public SetANCSReq getMessageInput(){
        short value = 0;
        for(int i=0; i< states.length; i++){
            if(states[i] && i<13){
                value |= 1<<i; //0-12
            }
            // 1<<i+2 parses as 1<<(i+2), so states[13] goes to bit 15, the sign bit of the short.
            // Bit 14 is left clear.
            if(i==13 && states[i]){
                value |= 1<<i+2; //保留14
            }
        }
        return new SetANCSReq(value);
    }

}
