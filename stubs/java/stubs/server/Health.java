// Stands in for the vendor's cloud API: the data side of CloudServer. It keeps every uploaded
// record (heart rate, SpO2, blood pressure, fatigue, ECG, steps, sleep, timed and period heart rate,
// sports, runs, schedules, feedback, reports, logs) and hands them back by id or by update-time.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubs.server.CloudServer.array;
import static stubs.server.CloudServer.fail;
import static stubs.server.CloudServer.result;

final class Health {

    /**
     * One kind of record per user, keyed so that uploading the same time or date again replaces
     * it. Each stored copy gets a new id and update-time, both rising in storing order.
     */
    final class Records {
        private final String mKey;
        private long mSeq;
        private final Map<Integer, LinkedHashMap<String, JsonObject>> mByUser = new HashMap<>();

        Records(String key) {
            mKey = key;
        }

        LinkedHashMap<String, JsonObject> of(int user) {
            return mByUser.computeIfAbsent(user, k -> new LinkedHashMap<>());
        }

        JsonObject put(int user, JsonObject item) {
            JsonObject o = item.deepCopy();
            o.addProperty("id", ++mSeq);
            o.addProperty("update-time", mServer.tick());
            String key = mKey != null && o.has(mKey) ? o.get(mKey).getAsString() : "#" + mSeq;
            of(user).remove(key);
            of(user).put(key, o);
            return o;
        }

        /** Records whose id or update-time is above the cursor, oldest first, at most size. */
        List<JsonObject> after(int user, String field, long cursor, int size) {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject o : of(user).values()) {
                if (o.get(field).getAsLong() > cursor && out.size() < size) {
                    out.add(o);
                }
            }
            return out;
        }

        JsonObject byId(int user, long id) {
            for (JsonObject o : of(user).values()) {
                if (o.get("id").getAsLong() == id) {
                    return o;
                }
            }
            throw fail(404, "no such record");
        }
    }

    private final CloudServer mServer;
    private final Records mHeartRate = new Records("time");
    private final Records mOxygen = new Records("time");
    private final Records mPressure = new Records("time");
    private final Records mFatigue = new Records("time");
    private final Records mEcg = new Records("start-time");
    private final Records mStep = new Records("date");
    private final Records mSleep = new Records("date");
    private final Records mTiming = new Records("date");
    private final Records mPeriod = new Records("start-time");
    private final Records mSport = new Records("start-time");
    private final Records mRun = new Records("start-time");
    private final Records mSchedule = new Records("create-time");
    private final Records mFeedback = new Records(null);
    private final Records mNotes = new Records(null);

    Health(CloudServer server) {
        mServer = server;
    }

    void routes() {
        measure("/heart-rate", mHeartRate, "/friend-heart-rate-by-date", "time", "value");
        measure("/spo2", mOxygen, "/friend-spo2-by-date", "time", "value");
        measure("/blood-pressure", mPressure, "/friend-blood-pressure-by-date", "time", "dbp", "sbp");
        measure("/fatigue-analyze", mFatigue, "/friend-fatigue-analyze-list", "time", "score");
        mServer.on("/ecg/fake-ecg/commit-list", c -> commitList(c, mEcg));
        mServer.on("/ecg/fake-ecg/sync-from-id", c -> array(mEcg.after(c.me().id, "id", c.num("last-sync-id", 0), c.size())));
        mServer.on("/ecg/fake-ecg/friend-ecg-data-by-date", c -> byDate(c, mEcg, "start-time"));

        mServer.on("/step/commit", c -> commitDays(c, mStep));
        mServer.on("/sleep/commit", c -> commitDays(c, mSleep));
        mServer.on("/step/sync-from-time", c -> {
            JsonArray out = new JsonArray();
            for (JsonObject d : mStep.after(c.me().id, "update-time", c.num("from", 0), c.size())) {
                JsonObject o = pick(d, "device-type", "device-id", "interval", "total-active-time", "update-time");
                o.add("date-str", d.get("date"));
                for (String k : new String[]{"indexs", "counts", "miles", "calories"}) {
                    o.add(k, whole(d.get(k)));
                }
                out.add(o);
            }
            return out;
        });
        mServer.on("/sleep/sync-from-time", c -> {
            JsonArray out = new JsonArray();
            for (JsonObject d : mSleep.after(c.me().id, "update-time", c.num("from", 0), c.size())) {
                JsonObject o = pick(d, "date", "interval", "update-time", "device-type", "device-id");
                o.add("indexs", whole(d.get("indexs")));
                o.add("qualitys", whole(d.get("qualitys")));
                out.add(o);
            }
            return out;
        });
        mServer.on("/heart-rate-interval/commit", c -> {
            JsonArray out = new JsonArray();
            for (JsonElement d : c.arr("datas")) {
                out.add(pick(mTiming.put(c.me().id, d.getAsJsonObject()), "update-time"));
            }
            return out;
        });
        mServer.on("/heart-rate-interval/sync-from-time", c -> {
            JsonArray out = new JsonArray();
            for (JsonObject d : mTiming.after(c.me().id, "update-time", c.num("from", 0), c.size())) {
                JsonObject o = pick(d, "date", "interval", "device-type", "device-id", "update-time");
                JsonObject data = new JsonObject();
                data.add("indexs", whole(d.get("indexs")));
                data.add("values", whole(d.get("values")));
                o.add("data", data);
                out.add(o);
            }
            return out;
        });
        mServer.on("/period-heart-rate/commit", c -> {
            JsonObject d = c.body.deepCopy();
            d.remove("users-id");
            d.addProperty("is-deleted", false);
            return pick(mPeriod.put(c.me().id, d), "is-deleted", "update-time");
        });
        mServer.on("/period-heart-rate/sync", c ->
                array(mPeriod.after(c.me().id, "update-time", c.num("from-update-time", 0), c.size())));

        mServer.on("/sport/commit", c -> {
            for (JsonElement e : c.arr("datas")) {
                JsonObject d = e.getAsJsonObject();
                for (String k : new String[]{"device-id", "device-type"}) {
                    if (!d.has(k) && c.body.has(k)) {
                        d.add(k, c.body.get(k));
                    }
                }
                mSport.put(c.me().id, d);
            }
            return result(true);
        });
        mServer.on("/sport/sync-from-id", c -> array(mSport.after(c.me().id, "id", c.num("last-sync-id", 0), c.size())));
        mServer.on("/run/commit", c -> pick(mRun.put(c.me().id, c.body), "id", "update-time"));
        mServer.on("/run/sync", c -> {
            JsonArray out = new JsonArray();
            for (JsonObject d : mRun.after(c.me().id, "update-time", c.num("from-update-time", 0), c.size())) {
                JsonObject o = d.deepCopy();
                o.remove("locations");
                o.remove("stepmodels");
                out.add(o);
            }
            return out;
        });
        mServer.on("/run/detail", c -> pick(mRun.byId(c.me().id, c.num("id", 0)), "id", "locations"));
        // A deleted run is kept as unusable with a new update-time, so other phones drop it on sync.
        mServer.on("/run/delete", c -> {
            JsonObject run = mRun.of(c.me().id).get(String.valueOf(c.num("start-time", 0)));
            if (run == null) {
                throw fail(404, "no such run");
            }
            JsonObject gone = run.deepCopy();
            gone.addProperty("usable", false);
            mRun.put(c.me().id, gone);
            return result(true);
        });

        mServer.on("/users/schedule/commit-list", c -> {
            for (JsonElement e : c.arr("datas")) {
                mSchedule.put(c.me().id, e.getAsJsonObject());
            }
            return array(new ArrayList<>(mSchedule.of(c.me().id).values()));
        });
        mServer.on("/users/schedule/get", c -> array(new ArrayList<>(mSchedule.of(c.me().id).values())));
        mServer.on("/users/schedule/delete", c -> {
            long id = c.num("id", 0);
            if (!mSchedule.of(c.me().id).values().removeIf(o -> o.get("id").getAsLong() == id)) {
                throw fail(404, "no such schedule");
            }
            return result(true);
        });

        mServer.on("/feedback/submit", c -> {
            JsonObject d = pick(c.body, "content", "contact-info");
            d.addProperty("note", "");
            mFeedback.put(c.me().id, d);
            return result(true);
        });
        mServer.on("/feedback/my-history", c -> {
            int size = (int) Math.max(1, c.num("page-size", 5));
            List<JsonObject> all = mFeedback.after(c.me().id, "update-time", c.num("from-update-time", 0), Integer.MAX_VALUE);
            int from = (int) Math.min(all.size(), c.num("from-page", 0) * size);
            JsonArray out = new JsonArray();
            for (JsonObject d : all.subList(from, Math.min(all.size(), from + size))) {
                out.add(pick(d, "update-time", "contact-info", "content", "note"));
            }
            return out;
        });
        for (String path : new String[]{"/familydoctor/headline/commit-headline-complaint",
                "/logs-collect/commit", "/stat/commit-system-info"}) {
            mServer.on(path, c -> {
                JsonObject d = c.body.deepCopy();
                d.addProperty("path", path);
                mNotes.put(c.me().id, d);
                return result(true);
            });
        }
    }

    /** A friend's steps today: totals and counts per hour, from the day's step record. */
    JsonObject todayStat(int user) {
        JsonObject stat = new JsonObject();
        int count = 0;
        int mile = 0;
        int calorie = 0;
        int time = 0;
        int[] hours = new int[24];
        for (JsonObject d : mStep.of(user).values()) {
            if (!isToday(d.get("date"))) {
                continue;
            }
            JsonArray indexs = d.getAsJsonArray("indexs");
            JsonArray counts = d.getAsJsonArray("counts");
            int interval = Math.max(1, d.has("interval") ? d.get("interval").getAsInt() : 1);
            for (int i = 0; i < counts.size(); i++) {
                count += counts.get(i).getAsInt();
                int hour = i < indexs.size() ? indexs.get(i).getAsInt() * interval / 60 : 0;
                hours[Math.max(0, Math.min(23, hour))] += counts.get(i).getAsInt();
            }
            mile += sum(d.getAsJsonArray("miles"));
            calorie += sum(d.getAsJsonArray("calories"));
            time += d.has("total-active-time") ? d.get("total-active-time").getAsInt() : 0;
        }
        stat.addProperty("count", count);
        stat.addProperty("mile", mile);
        stat.addProperty("calorie", calorie);
        stat.addProperty("time", time);
        JsonArray data = new JsonArray();
        for (int h : hours) {
            data.add(h);
        }
        stat.add("data", data);
        return stat;
    }

    private static boolean isToday(JsonElement date) {
        try {
            return LocalDate.now().equals(CloudServer.date(date.getAsString()));
        } catch (RuntimeException e) {
            return false;
        }
    }

    private void measure(String prefix, Records r, String friendPath, String... fields) {
        mServer.on(prefix + "/commit-list", c -> commitList(c, r));
        mServer.on(prefix + "/sync-from-id", c -> array(r.after(c.me().id, "id", c.num("last-sync-id", 0), c.size())));
        mServer.on(prefix + friendPath, c -> byDate(c, r, "time", fields));
    }

    private JsonArray commitList(CloudServer.Call c, Records r) {
        JsonArray out = new JsonArray();
        JsonObject highest = null;
        for (JsonElement e : c.arr("datas")) {
            JsonObject d = r.put(c.me().id, e.getAsJsonObject());
            out.add(d);
            if (r == mHeartRate && (highest == null || d.get("value").getAsInt() > highest.get("value").getAsInt())) {
                highest = d;
            }
        }
        if (highest != null) {
            mServer.accounts.checkAlarm(c.me(), highest.get("value").getAsInt(), highest.get("time").getAsLong());
        }
        return out;
    }

    private JsonObject commitDays(CloudServer.Call c, Records r) {
        for (JsonElement e : c.arr("datas")) {
            JsonObject d = e.getAsJsonObject();
            d.add("device-id", c.body.get("device-id"));
            d.add("device-type", c.body.get("device-type"));
            r.put(c.me().id, d);
        }
        return result(true);
    }

    /** A friend's records of one day, in time order, with only the fields the app shows. */
    private JsonArray byDate(CloudServer.Call c, Records r, String timeField, String... fields) {
        int friend = mServer.accounts.friend(c).id;
        LocalDate day = CloudServer.date(c.str("date"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject d : r.of(friend).values()) {
            long t = d.get(timeField).getAsLong();
            if (Instant.ofEpochMilli(t).atZone(ZoneId.systemDefault()).toLocalDate().equals(day)) {
                found.add(fields.length == 0 ? d : pick(d, fields));
            }
        }
        found.sort((a, b) -> Long.compare(a.get(timeField).getAsLong(), b.get(timeField).getAsLong()));
        return array(found);
    }

    private static JsonObject pick(JsonObject from, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) {
            if (from.has(k)) {
                o.add(k, from.get(k));
            }
        }
        return o;
    }

    /** The app reads step and sleep arrays with (int) casts, so every value goes back whole. */
    private static JsonArray whole(JsonElement values) {
        JsonArray out = new JsonArray();
        if (values != null && values.isJsonArray()) {
            for (Iterator<JsonElement> it = values.getAsJsonArray().iterator(); it.hasNext(); ) {
                out.add(Math.round(it.next().getAsDouble()));
            }
        }
        return out;
    }

    private static int sum(JsonArray values) {
        double total = 0;
        for (JsonElement e : values == null ? new JsonArray() : values) {
            total += e.getAsDouble();
        }
        return (int) Math.round(total);
    }
}
