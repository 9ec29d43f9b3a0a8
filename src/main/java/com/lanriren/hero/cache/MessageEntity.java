package com.lanriren.hero.cache;

import com.lanriren.bandapi.req.SetANCSReq;

public class MessageEntity {

    private static final int MESSAGE_COUNT = 14;
    public boolean[] states = new boolean[MESSAGE_COUNT];

    /**
     * Bit i of s becomes states[i] for i from 0 to 12, and bit 15 becomes states[13]; for example, s = 0x0005 enables types 0 and
     * 2.
     */
    public MessageEntity(short s){
        for(int i = 0; i < MESSAGE_COUNT; i++){
            boolean enable = (((s >>> (i == 13 ? i + 2 : i)) & 0x1) != 0)? true : false;
            states[i] = enable;
        }
    }

    public SetANCSReq getMessageInput(){
        short s = 0;
        short bit = 0;
        for(int i = 0; i < states.length; i++){
            // Types 0 to 12 keep their own bit, so states[13] alone yields 0x8000 and bits 13 and
            // 14 stay clear.
            if(states[i] && (i < 13)){
                bit =(short) (1 << i);
                s = (short)(s | bit);
            }
            // the last message type is written two bits higher
            if(i == 13 && states[i]){
                bit =(short)  (1 << (i + 2));
                s =(short) (s | bit);
            }
        }
        return new SetANCSReq(s);
    }
}
