// Stand-in for the old WeChat SDK's JumpToBizProfile: asks WeChat to open an official account's profile.
package com.tencent.mm.sdk.modelbiz;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class JumpToBizProfile {

    public static class Req extends BaseReq {
        /** The account's original id. */
        public String toUserName;
        /** Extra data handed to the account. */
        public String extMsg;
        public int profileType;
    }
}
