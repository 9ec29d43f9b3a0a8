/*
 * Robolectric tests of the band command channel's 16-byte frames: key byte, 14 payload bytes and a
 * checksum byte. Request objects are compared against frames built by frame. Reply objects are fed
 * payloads one frame at a time through acceptData, whose return value says whether more frames are
 * due. part splits a longer message into numbered 12-byte pieces. The last test reaches
 * OdmHandle's private GATT callback by reflection and feeds it frames, so checksum checking,
 * joining and delivery to a key's listener run as they do for pushes from the band.
 */
package com.lanriren.bandapi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.lanriren.bandapi.entity.AlarmEntity;
import com.lanriren.bandapi.entity.BleSleepDetails;
import com.lanriren.bandapi.entity.BpDataEntity;
import com.lanriren.bandapi.entity.StartEndTimeEntity;
import com.lanriren.bandapi.req.DndReq;
import com.lanriren.bandapi.req.PushMsgUintReq;
import com.lanriren.bandapi.req.SetAlarmReq;
import com.lanriren.bandapi.req.TargetSettingReq;
import com.lanriren.bandapi.rsp.BpDataRsp;
import com.lanriren.bandapi.rsp.ReadHeartRateRsp;
import com.lanriren.bandapi.rsp.ReadSitLongRsp;
import com.lanriren.bandapi.rsp.ReadSleepDetailsRsp;
import com.lanriren.bandapi.rsp.TodaySportDataRsp;
import com.lanriren.bandapi.utils.CRC16;
import com.lanriren.nble.base.OnGattEventCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The command channel's frames: what requests put on the wire and what replies give the screens. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BandProtocolTest {

    /** A 16-byte frame: key, payload padded with zeros, sum checksum. */
    private static byte[] frame(int key, int... payload) {
        // Byte 15 is the low eight bits of the signed sum of bytes 0 to 14. For example, key 0x13
        // with payload 1 sums to 20, so byte 15 is 20. A payload of more than 14 values does not
        // fit.
        byte[] f = new byte[16];
        f[0] = (byte) key;
        for (int i = 0; i < payload.length; i++) {
            f[1 + i] = (byte) payload[i];
        }
        int sum = 0;
        for (int i = 0; i < 15; i++) {
            sum += f[i];
        }
        f[15] = (byte) sum;
        return f;
    }

    private static byte[] payload(byte[] frame) {
        // Drops the key byte and the checksum, leaving the 14 bytes that a reply's acceptData
        // takes.
        return Arrays.copyOfRange(frame, 1, 15);
    }

    @Test
    public void requestsCarryTheirArguments() {
        // The write instance starts its payload with 2 and the read instance with 1; the write
        // instance then carries 1 for true, followed by the start and end hour and minute.
        assertArrayEquals(frame(0x13, 2, 1, 22, 30, 6, 45),
                DndReq.getWriteInstance(true, new StartEndTimeEntity(22, 30, 6, 45)).getData());
        assertArrayEquals(frame(0x13, 1), DndReq.getReadInstance().getData());
        // The alarm's week mask goes out as the raw byte 0x7E. In the target frame below, each
        // target takes four little-endian bytes, so the middle 300, which is 0x012C, is sent as
        // 44, 1.
        assertArrayEquals(frame(0x04, 1, 1, 7, 30, 0x7E),
                new SetAlarmReq(new AlarmEntity(1, 1, 7, 30, (byte) 0b01111110)).getData());
        // 8000 = 0x1F40, 5000 = 0x1388, little-endian.
        assertArrayEquals(frame(0x22, 2, 0x40, 0x1F, 0, 0, 44, 1, 0, 0, 0x88, 0x13, 0, 0),
                TargetSettingReq.getWriteInstance(8000, 300, 5000).getData());
        // "hello world" is 11 bytes, so with the three leading arguments it fills all 14 payload
        // bytes exactly.
        byte[] text = "hello world".getBytes(Charset.forName("UTF-8"));
        int[] expected = new int[3 + text.length];
        expected[0] = 1;
        expected[1] = 2;
        expected[2] = 1;
        for (int i = 0; i < text.length; i++) {
            expected[3 + i] = text[i];
        }
        assertArrayEquals(frame(0x0B, expected), new PushMsgUintReq((byte) 1, 2, 1, text).getData());
    }

    @Test
    public void singleFrameRepliesGiveTheSettings() {
        ReadSitLongRsp sitLong = new ReadSitLongRsp();
        // acceptData returns false because the reply fits in one frame. The payload gives start
        // 9:00 and end 18:30, then the week mask, then the cycle 60.
        assertFalse(sitLong.acceptData(payload(frame(0x26, 9, 0, 18, 30, 0b0100010, 60))));
        assertTrue(sitLong.isEnable());
        assertEquals(0b0100010, sitLong.getWeekMask());
        assertEquals(60, sitLong.getCycle());
        assertEquals(18, sitLong.getStartEndTimeEntity().getEndHour());
        assertEquals(30, sitLong.getStartEndTimeEntity().getEndMinute());
        ReadSitLongRsp off = new ReadSitLongRsp();
        // The same reply, with a zero week mask and end minute, reads as disabled.
        off.acceptData(payload(frame(0x26, 9, 0, 18, 0, 0, 60)));
        assertFalse(off.isEnable());

        TodaySportDataRsp today = new TodaySportDataRsp();
        // 12345 steps, 8765 m, 2500 cal, 95 minutes.
        today.acceptData(payload(frame(0x48, 0x39, 0x30, 0, 0, 0x3D, 0x22, 0, 0, 0xC4, 0x09, 0, 0, 95, 0)));
        // Each count is four bytes, least significant first, and the duration is two bytes; for
        // example, 0x39 + 0x30 × 256 = 12345.
        assertEquals(12345, today.getSportTotal().getTotalSteps());
        assertEquals(8765f, today.getSportTotal().getWalkDistance(), 0f);
        assertEquals(2500f, today.getSportTotal().getCalorie(), 0f);
        assertEquals(95, today.getSportTotal().getSportDuration());
    }

    @Test
    public void multiFrameReplyIsJoinedAndEmptyReplyEnds() {
        // Two sleep slots of 2024-03-05: slot 88 and slot 89, eight bytes each after the count.
        byte[] message = {2, 0, 24, 3, 5, 88, 1, 3, 45, 12, 24, 3, 5, 89, 2, 2, 2, 2};
        ReadSleepDetailsRsp sleep = new ReadSleepDetailsRsp();
        // acceptData returns true while more frames are due and false on the last. The first frame
        // ends partway into the second slot, after its year and month, so the slots decode only
        // from the joined bytes.
        assertTrue(sleep.acceptData(part(message, 0, 2)));
        assertFalse(sleep.acceptData(part(message, 1, 2)));
        List<BleSleepDetails> details = sleep.getBleSleepDetailses();
        assertEquals(2, details.size());
        // The year byte 24 is read back as 2024.
        assertEquals(2024, details.get(0).getYear());
        assertEquals(88, details.get(0).getTimeIndex());
        assertArrayEquals(new int[]{1, 3, 45, 12}, details.get(0).getSleepQualities());
        assertEquals(89, details.get(1).getTimeIndex());

        ReadHeartRateRsp none = new ReadHeartRateRsp();
        // An all-zero payload, frame 0 of 0, is an empty reply: no more frames are awaited and the
        // end flag is set.
        assertFalse(none.acceptData(new byte[14]));
        assertTrue(none.isEndFlag());
    }

    /** Frame payload number index of count: [index][count][12 bytes of the message]. */
    private static byte[] part(byte[] message, int index, int count) {
        // The last piece is padded with zeros, and an index past the message copies nothing. For
        // example, an 18-byte message in 2 pieces gives bytes 0 to 11, then bytes 12 to 17
        // followed by six zeros.
        byte[] p = new byte[14];
        p[0] = (byte) index;
        p[1] = (byte) count;
        int from = index * 12;
        System.arraycopy(message, from, p, 2, Math.max(0, Math.min(12, message.length - from)));
        return p;
    }

    @Test
    public void crc16IsCcittFalse() {
        // An empty input returns the initial register 0xFFFF, and 0x29B1 is the CRC-16/CCITT-FALSE
        // check value for the nine ASCII digits.
        assertEquals(0xFFFF, CRC16.calcCrc16(new byte[0]));
        assertEquals(0x29B1, CRC16.calcCrc16("123456789".getBytes(Charset.forName("US-ASCII"))));
    }

    /**
     * A band push in two frames reaches the key's listener only once both frames arrive with a
     * good checksum; a frame with a bad checksum is dropped.
     */
    @Test
    public void odmHandleJoinsFramesAndDropsBadChecksum() throws Exception {
        OdmHandle handle = OdmHandle.getInstance(RuntimeEnvironment.getApplication());
        final List<BpDataRsp> received = new ArrayList<>();
        IOdmOpResponse<BpDataRsp> listener = new IOdmOpResponse<BpDataRsp>() {
            @Override
            public void onDataResponse(BpDataRsp resultEntity) {
                received.add(resultEntity);
            }

            @Override
            public void onActionResult(int errCode) {
            }
        };
        // Key 13 pushes reach this listener until the finally block removes it, so a failed
        // assertion does not leave it registered on the handle.
        handle.addNotifyListener(13, listener);
        // The handle's private callback is read by reflection so frames can be fed in as if they
        // had arrived on the read characteristic.
        Field field = OdmHandle.class.getDeclaredField("localEventCallback");
        field.setAccessible(true);
        OnGattEventCallback radio = (OnGattEventCallback) field.get(handle);
        try {
            // 2024-03-05, three values: minute 480 -> 70, 540 -> 75, 1200 -> 80.
            byte[] message = {24, 3, 5, 3, 0, (byte) 0xE0, 1, 70, 0x1C, 2, 75, (byte) 0xB0, 4, 80};
            // The message is the date, a two-byte count of 3, then three-byte entries of a
            // little-endian minute and a value (0xE0 + 1 × 256 = 480). The first frame carries
            // bytes 0 to 11, and the second carries only 4 and 80.
            radio.onReceivedData(Constants.UUID_READ, withKey(13, part(message, 0, 2)));
            byte[] second = withKey(13, part(message, 1, 2));
            byte[] corrupt = second.clone();
            // Bumping the checksum byte makes the frame fail the sum check, so nothing is
            // delivered. The first frame's bytes are kept, because the good second frame later
            // completes the message.
            corrupt[15]++;
            radio.onReceivedData(Constants.UUID_READ, corrupt);
            assertTrue(received.isEmpty());

            radio.onReceivedData(Constants.UUID_READ, second);
            assertEquals(1, received.size());
            // The joined message arrives as a single response with status 0.
            assertEquals(0, received.get(0).getStatus());
            BpDataEntity day = received.get(0).getBpDataEntity();
            assertEquals(2024, day.getYear());
            assertEquals(5, day.getDay());
            assertEquals(3, day.getBpValues().size());
            assertEquals(1200, day.getBpValues().get(2).getTimeMinute());
            assertEquals(80, day.getBpValues().get(2).getValue());

            // The band's "no more records" push: no frames of data.
            radio.onReceivedData(Constants.UUID_READ, frame(13));
            // frame(13) carries index 0 and count 0 and is delivered as a second response with no
            // entity.
            assertNull(received.get(1).getBpDataEntity());
        } finally {
            handle.removeNotifyListener(13, listener);
        }
    }

    private static byte[] withKey(int key, byte[] payload) {
        // Widens the payload to ints only so that frame can be reused; frame's byte casts undo the
        // sign extension, so 0xE0 goes out unchanged.
        int[] p = new int[payload.length];
        for (int i = 0; i < p.length; i++) {
            p[i] = payload[i];
        }
        return frame(key, p);
    }
}
