/*
 * Turns server JSON strings into a UserInfo or lists of Friend. Fields are read with the opt*
 * accessors, so missing keys give defaults ('' for strings, 0 for numbers) instead of errors; only
 * malformed JSON or a non-object array element throws, and that is caught. The two friend-request
 * parsers differ only in the user key ('from-user' or 'to-user') and the accept value (0 or 1);
 * paramFriends reads a 'users' object plus remark name and step count.
 */
package com.lanriren.band.http;

import android.text.TextUtils;

import com.lanriren.band.db.bean.Friend;
import com.lanriren.band.db.bean.UserInfo;
import com.lanriren.band.utils.FilterUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParamJson {

    /*
	 * 解析用户信息
	 */
    public static UserInfo paramJsonUserInfo(String result) {
        // Stays null only when result is not a JSON object; after that every read uses opt*, so a
        // partly filled UserInfo can be returned.
        UserInfo info = null;
        try {
            JSONObject root = new JSONObject(result);
            info = new UserInfo();
            info.setUserId(root.optInt("id"));
            info.setRegisterTime(root.optLong("register-time"));
            // optString gives an empty string for a missing key, so the avatar is '' rather than
            // null in that case.
            String photo = root.optString("head-pic-url");
            photo = photo == null ? "" : root.optString("head-pic-url");
            info.setAvatar(photo);
            JSONObject jsonWeiXin = root.optJSONObject("weixin");
            if (jsonWeiXin != null) {
                String openId = jsonWeiXin.optString("open-id");
                // An id already containing "Wechat" is kept; otherwise it gets the prefix, e.g.
                // "abc" becomes "Wechat:abc", and an absent open-id becomes just "Wechat:".
                if (openId.contains("Wechat")) {
                    info.setOpenId(openId);
                } else {
                    info.setOpenId("Wechat:" + openId);
                }
            }
            JSONObject jsonPhone = root.optJSONObject("phone");
            if (jsonPhone != null) {
                info.setMobile(jsonPhone.optString("phone"));
            }

            JSONObject jsonEmail = root.optJSONObject("email");
            if (jsonEmail != null) {
                info.setEmail(jsonEmail.optString("email"));
            }

            JSONObject jsonInfo = root.optJSONObject("info");
            if (jsonInfo != null) {
                info.setBirthday(jsonInfo.optString("birthday"));
                info.setGender(jsonInfo.optInt("sex"));
                // optInt yields 0 for missing or non-numeric values, so weight and height are then
                // stored as the string "0".
                info.setWeight(String.valueOf(jsonInfo.optInt("weight")));
                info.setHeight(String.valueOf(jsonInfo.optInt("height")));
                // An empty or missing nickname is stored as "HeroBand"; these profile fields are
                // set only when an "info" object exists.
                info.setNickname(TextUtils.isEmpty(jsonInfo.optString("nickname")) ? "HeroBand" : jsonInfo.optString("nickname"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return info;
    }

    /*
     * 解析好友请求列表
     */
    public static List<Friend> paramAcceptFriends(String result) {
        List<Friend> members = new ArrayList<Friend>();
        try {
            JSONArray jsonArray = new JSONArray(result);
            for (int i = 0; i < jsonArray.length(); i++) {
                Friend member = new Friend();
                // getJSONObject throws for a non-object element; the catch then returns the
                // entries parsed before it.
                JSONObject jObject = jsonArray.getJSONObject(i);
                JSONObject jsonobj = jObject.optJSONObject("from-user");
                // Without a "from-user" object the entry is still added, with default fields and
                // accept 0.
                if (jsonobj != null) {
                    member.setId(jsonobj.optInt("id"));
                    member.setPhoto(jsonobj.optString("head-pic-url"));

                    JSONObject jsonInfo = jsonobj.optJSONObject("info");
                    if (jsonInfo != null) {
                        member.setName(jsonInfo.optString("nickname"));
                    }

                    JSONObject jsonPhone = jsonobj.optJSONObject("phone");
                    // Each fallback checks that the name is still empty, since a missing nickname
                    // leaves ""; e.g. no nickname and phone "123" gives name "123", and email is
                    // tried last.
                    if (TextUtils.isEmpty(member.getName()) && jsonPhone != null) {
                        member.setName(jsonPhone.optString("phone"));
                    }
                    if (jsonPhone != null) {
                        member.setPhone(jsonPhone.optString("phone"));
                    }
                    JSONObject jsonEmail = jsonobj.optJSONObject("email");
                    if (TextUtils.isEmpty(member.getName()) && jsonEmail != null) {
                        member.setName(jsonEmail.optString("email"));
                    }
                }
                // Accept 0 marks every entry from this list; paramAskFriends uses 1.
                member.setAccept(0);
                members.add(member);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return members;
    }

    /*
	 * 解析请求添加好友列表
	 */
    public static List<Friend> paramAskFriends(String result) {
        List<Friend> members = new ArrayList<Friend>();
        try {
            JSONArray jsonArray = new JSONArray(result);
            for (int i = 0; i < jsonArray.length(); i++) {
                Friend member = new Friend();
                JSONObject jObject = jsonArray.getJSONObject(i);
                // Same parsing as paramAcceptFriends, but for the "to-user" side, and every entry
                // gets accept 1.
                JSONObject jsonobj = jObject.optJSONObject("to-user");
                if (jsonobj != null) {
                    member.setId(jsonobj.optInt("id"));
                    member.setPhoto(jsonobj.optString("head-pic-url"));

                    JSONObject jsonInfo = jsonobj.optJSONObject("info");
                    if (jsonInfo != null) {
                        member.setName(jsonInfo.optString("nickname"));
                    }

                    JSONObject jsonPhone = jsonobj.optJSONObject("phone");
                    if (TextUtils.isEmpty(member.getName()) && jsonPhone != null) {
                        member.setName(jsonPhone.optString("phone"));
                    }
                    if (jsonPhone != null) {
                        member.setPhone(jsonPhone.optString("phone"));
                    }
                    JSONObject jsonEmail = jsonobj.optJSONObject("email");
                    if (TextUtils.isEmpty(member.getName()) && jsonEmail != null) {
                        member.setName(jsonEmail.optString("email"));
                    }
                }
                member.setAccept(1);
                members.add(member);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return members;
    }

    /*
	 * 解析好友列表
	 */
    public static List<Friend> paramFriends(String result) {
        List<Friend> members = new ArrayList<Friend>();
        try {
            JSONArray jsonArray = new JSONArray(result);
            for (int i = 0; i < jsonArray.length(); i++) {
                Friend member = new Friend();
                JSONObject jObject = jsonArray.getJSONObject(i);
				if(jObject==null){
					return members;
				}
                JSONObject jsonUser = jObject.optJSONObject("users");
                if (jsonUser != null) {
                    member.setId(jsonUser.optInt("id"));
                    member.setPhoto(jsonUser.optString("head-pic-url"));
                    // Name, sex and phone are read only when an "info" key exists; since an info
                    // object always yields a non-empty name, the phone fallback applies only when
                    // "info" is present but not an object.
                    if (jsonUser.has("info")) {
                        JSONObject jsonInfo = jsonUser.optJSONObject("info");
                        if (jsonInfo != null) {
                            String Nickname = jsonInfo.optString("nickname");
                            if (TextUtils.isEmpty(Nickname)) {
                                Nickname = "HeroBand";
                            }
                            member.setName(Nickname);
                            member.setSex(jsonInfo.optInt("sex"));
                        }
                        JSONObject jsonPhone = jsonUser.optJSONObject("phone");
                        if (TextUtils.isEmpty(member.getName()) && jsonPhone != null) {
                            member.setName(jsonPhone.optString("phone"));
                        }
                        if (jsonPhone != null) {
                            member.setPhone(jsonPhone.optString("phone"));
                        }
                    }
                }
                // The remark name takes precedence over the name when the spell name is computed
                // below.
                JSONObject jsonFriend = jObject.optJSONObject("friend-preferences");
                if (jsonFriend != null) {
                    member.setMarkName(jsonFriend.optString("remark-name"));
                }
                // The spell name comes from the remark name, else the name, else "HeroBand", so it
                // is always computed from a non-empty string.
                if (!TextUtils.isEmpty(member.getMarkName())) {
                    member.setSpellName(FilterUtil.getSpell(member.getMarkName()));
                } else if (!TextUtils.isEmpty(member.getName())) {
                    member.setSpellName(FilterUtil.getSpell(member.getName()));
                } else {
                    member.setSpellName(FilterUtil.getSpell("HeroBand"));
                }
                // Missing "today-steps" gives 0.
                member.setTodayStep(jObject.optInt("today-steps"));
                members.add(member);
            }
            return members;
        } catch (JSONException e) {
        }
        // Reached only after a JSONException, which is not logged here; the list holds the entries
        // parsed before it.
        return members;
    }
}
