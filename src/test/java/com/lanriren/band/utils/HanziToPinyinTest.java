/*
 * Builds friends from a JSON array with ParamJson.paramFriends, checks the spell name the parser
 * gave the first one, then lets FriendCircleAdapter order them and compares the names in adapter
 * order.
 */
package com.lanriren.band.utils;

import static org.junit.Assert.assertEquals;

import com.lanriren.band.db.bean.Friend;
import com.lanriren.band.http.ParamJson;
import com.lanriren.band.ui.adapter.FriendCircleAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The friend list order: Latin names, then Chinese names by pinyin, then names starting with a symbol. */
@RunWith(RobolectricTestRunner.class)
public class HanziToPinyinTest {

    @Test
    public void friendsSortByPinyin() {
        // Five friends in mixed order; friend() wraps each nickname in the users/info shape the
        // parser reads.
        String json = "[" + friend(1, "张三") + "," + friend(2, "Bob") + "," + friend(3, "李四") + ","
                + friend(4, "#x") + "," + friend(5, "alice") + "]";
        List<Friend> friends = ParamJson.paramFriends(json);
        // The parsed list keeps input order, so index 0 is id 1.
        assertEquals("ÈZHANGÈSAN", friends.get(0).getSpellName());

        FriendCircleAdapter adapter = new FriendCircleAdapter(RuntimeEnvironment.getApplication(),
                new DisplayImageOptions.Builder().build());
        adapter.setData(friends);
        StringBuilder order = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            order.append(((Friend) adapter.getItem(i)).getName()).append(' ');
        }
        // "alice" sorts before "Bob", so Latin names are compared without regard to case.
        assertEquals("alice Bob 李四 张三 #x ", order.toString());
    }

    /**
     * Nicknames are pasted in unescaped, so they must not contain quotes or backslashes.
     */
    private static String friend(int id, String nickname) {
        return "{\"users\":{\"id\":" + id + ",\"info\":{\"nickname\":\"" + nickname + "\"}}}";
    }
}
