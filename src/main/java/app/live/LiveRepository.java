/*
 * Turns live-room endpoint calls into parsed models for callers. Each public instance method
 * builds its call from the LiveApi service and passes it to the inherited request. It wraps the
 * caller's ResultCallback in an anonymous one that converts the JSON body before forwarding it.
 * Failures from request reach the caller's callback with their code and message unchanged. The
 * static parse methods copy JSON fields onto LiveRoomInfo, LiveMessage and their nested types, and
 * return null for null input. A shared instance comes from getInstance.
 */
package app.live;

import apkmanager.stringen.v1.StringDecoder;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chat.base.base.WKBaseModel;

import app.net.ResultCallback;

import app.live.model.LiveMessage;
import app.live.model.LiveRoomInfo;

import java.util.ArrayList;
import java.util.List;

public class LiveRepository extends WKBaseModel {
    /**
     * Asks the inherited createService for a LiveApi on every call; this class keeps no reference
     * to the service.
     */
    private LiveApi getService() {
        return createService(LiveApi.class);
    }

    /**
     * Holder idiom: the JVM initialises this nested class, and so creates the instance, once on
     * the first get(), with no explicit locking.
     */
    private static abstract class SingletonHolder {
        private static final LiveRepository instance = new LiveRepository();

        static LiveRepository get() {
            return instance;
        }
    }

    /**
     * Returns the same instance on every call, because it reads the holder's static final field.
     */
    public static LiveRepository getInstance() {
        return LiveRepository.SingletonHolder.get();
    }

    /**
     * Delivers a List<LiveRoomInfo> to onSuccess. A null body, or a non-empty value under the
     * error key, becomes onFailure with code 500 even though the call itself succeeded.
     */
    public void listRooms(ResultCallback callback) {
        request(getService().listRooms(), new ResultCallback() {
            @Override
            public void onSuccess(Object response) {
                JSONObject result = (JSONObject) response;
                if (result == null) {
                    callback.onFailure(500, StringDecoder._se_v1("").intern());
                    return;
                }
                // A non-empty value under this key is reported as a failure
                String key = StringDecoder._se_v1("").intern();
                if (result.containsKey(key)) {
                    String err = result.getString(key);
                    if (err != null && !err.isEmpty()) {
                        callback.onFailure(500, err);
                        return;
                    }
                }
                // A missing room array gives an empty list rather than a failure, so callers must
                // treat an empty list as a valid answer.
                List<LiveRoomInfo> rooms = new ArrayList<>();
                JSONArray roomArray = result.getJSONArray(StringDecoder._se_v1("").intern());
                if (roomArray != null) {
                    for (int i = 0; i < roomArray.size(); i++) {
                        LiveRoomInfo room = parseRoom(roomArray.getJSONObject(i));
                        // parseRoom returns null only for a null element, so an array of three
                        // entries with one null gives the callback two rooms.
                        if (room != null) rooms.add(room);
                    }
                }
                callback.onSuccess(rooms);
            }

            @Override
            public void onFailure(int code, String msg) {
                callback.onFailure(code, msg);
            }
        });
    }

    public void getRoom(long roomId, ResultCallback callback) {
        request(getService().getRoom(roomId), new ResultCallback() {
            @Override
            public void onSuccess(Object response) {
                // parseRoom maps a null body to null, so onSuccess can receive null here instead
                // of onFailure being called.
                callback.onSuccess(parseRoom((JSONObject) response));
            }

            @Override
            public void onFailure(int code, String msg) {
                callback.onFailure(code, msg);
            }
        });
    }

    public void joinRoom(long roomId, ResultCallback callback) {
        request(getService().joinRoom(roomId), new ResultCallback() {
            @Override
            public void onSuccess(Object response) {
                // The join response goes through the same room parser, so callers receive it as a
                // LiveRoomInfo, or null for a null body.
                callback.onSuccess(parseRoom((JSONObject) response));
            }

            @Override
            public void onFailure(int code, String msg) {
                callback.onFailure(code, msg);
            }
        });
    }

    /**
     * Takes no callback. Success and failure are both ignored, so callers cannot learn whether the
     * leave request went through.
     */
    public void leaveRoom(long roomId) {
        request(getService().leaveRoom(roomId), new ResultCallback() {
            @Override
            public void onSuccess(Object response) {
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
    }

    public void likeRoom(long roomId, ResultCallback callback) {
        request(getService().likeRoom(roomId), new ResultCallback() {
            @Override
            public void onSuccess(Object response) {
                JSONObject result = (JSONObject) response;
                // getIntValue yields 0 when the key is absent, so a body without a count still
                // reports success with 0.
                callback.onSuccess(result.getIntValue(StringDecoder._se_v1("").intern()));
            }

            @Override
            public void onFailure(int code, String msg) {
                callback.onFailure(code, msg);
            }
        });
    }

    /**
     * Unlike the other methods, this one accepts a null callback, which allows keep-alive calls
     * with no listener. The raw JSONObject is forwarded unparsed.
     */
    public void heartbeat(long roomId, ResultCallback callback) {
        request(getService().heartbeat(roomId), new ResultCallback() {
            @Override
            public void onSuccess(Object response) {
                if (callback != null) callback.onSuccess((JSONObject) response);
            }

            @Override
            public void onFailure(int code, String msg) {
                if (callback != null) callback.onFailure(code, msg);
            }
        });
    }

    public void sendMessage(long roomId, String content, ResultCallback callback) {
        JSONObject body = new JSONObject();
        // The request body carries only the message text, under a single key.
        body.put(StringDecoder._se_v1("").intern(), content);
        request(getService().postMessage(roomId, body), new ResultCallback() {
            @Override
            public void onSuccess(Object response) {
                // The server's reply is discarded and success is signalled with null, so this
                // method never returns the stored message.
                callback.onSuccess(null);
            }

            @Override
            public void onFailure(int code, String msg) {
                callback.onFailure(code, msg);
            }
        });
    }

    /**
     * lastId goes straight into the since_id query. The returned array follows the same empty-list
     * and null-skipping rules as listRooms.
     */
    public void getMessages(long roomId, long lastId, ResultCallback callback) {
        request(getService().getMessages(roomId, lastId), new ResultCallback() {
            @Override
            public void onSuccess(Object response) {
                List<LiveMessage> messages = new ArrayList<>();
                JSONObject result = (JSONObject) response;
                JSONArray msgArray = result.getJSONArray(StringDecoder._se_v1("").intern());
                if (msgArray != null) {
                    for (int i = 0; i < msgArray.size(); i++) {
                        LiveMessage msg = parseMessage(msgArray.getJSONObject(i));
                        if (msg != null) messages.add(msg);
                    }
                }
                callback.onSuccess(messages);
            }

            @Override
            public void onFailure(int code, String msg) {
                callback.onFailure(code, msg);
            }
        });
    }

    /**
     * Fields are copied one by one. In fastjson an absent numeric key reads as 0 and an absent
     * string key as null, so a sparse object still yields a room.
     */
    public static LiveRoomInfo parseRoom(JSONObject json) {
        if (json == null) return null;
        LiveRoomInfo room = new LiveRoomInfo();
        room.roomId = json.getLongValue(StringDecoder._se_v1("").intern());
        room.name = json.getString(StringDecoder._se_v1("").intern());
        room.cover = json.getString(StringDecoder._se_v1("").intern());
        room.host = json.getString(StringDecoder._se_v1("").intern());
        room.notice = json.getString(StringDecoder._se_v1("").intern());
        room.pushUrl = json.getString(StringDecoder._se_v1("").intern());
        room.playUrl = json.getString(StringDecoder._se_v1("").intern());
        room.chatUrl = json.getString(StringDecoder._se_v1("").intern());
        room.createdAt = json.getString(StringDecoder._se_v1("").intern());
        room.ownerId = json.getLongValue(StringDecoder._se_v1("").intern());
        room.viewerCount = json.getIntValue(StringDecoder._se_v1("").intern());
        room.likeCount = json.getIntValue(StringDecoder._se_v1("").intern());
        room.status = json.getIntValue(StringDecoder._se_v1("").intern());
        room.maxMembers = json.getIntValue(StringDecoder._se_v1("").intern());
        room.category = json.getString(StringDecoder._se_v1("").intern());
        room.extra = json.getString(StringDecoder._se_v1("").intern());
        // The nested banner object goes through parseRoomConfig. When it is missing or fails to
        // parse, hasBanner is set false and setBanner is not called.
        LiveRoomInfo.LiveBanner banner = parseRoomConfig(json.getJSONObject(StringDecoder._se_v1("").intern()));
        if (banner != null)
            room.setBanner(banner);
        else
            room.hasBanner = false;
        return room;
    }

    public static LiveMessage parseMessage(JSONObject json) {
        if (json == null) return null;
        LiveMessage msg = new LiveMessage();
        msg.id = json.getLongValue(StringDecoder._se_v1("").intern());
        msg.userName = json.getString(StringDecoder._se_v1("").intern());
        msg.content = json.getString(StringDecoder._se_v1("").intern());
        msg.createdAt = json.getString(StringDecoder._se_v1("").intern());
        // Each flag is true only for the integer 1; a value of 0, a value of 2 or an absent key
        // all read as false.
        msg.recalled = json.getIntValue(StringDecoder._se_v1("").intern()) == 1;
        msg.pinned = json.getIntValue(StringDecoder._se_v1("").intern()) == 1;
        msg.deleted = json.getIntValue(StringDecoder._se_v1("").intern()) == 1;
        msg.self = json.getIntValue(StringDecoder._se_v1("").intern()) == 1;
        msg.extra = json.getString(StringDecoder._se_v1("").intern());
        return msg;
    }

    /**
     * Reads the room's banner settings. Any exception while converting a field, such as a value
     * that cannot become a number, makes the whole banner null instead of propagating.
     */
    public static LiveRoomInfo.LiveBanner parseRoomConfig(JSONObject json) {
        if (json == null) return null;
        try {
            LiveRoomInfo.LiveBanner item = new LiveRoomInfo.LiveBanner();
            item.id = json.getLongValue(StringDecoder._se_v1("").intern());
            item.type = json.getIntValue(StringDecoder._se_v1("").intern());
            item.startTime = json.getLongValue(StringDecoder._se_v1("").intern());
            item.position = json.getIntValue(StringDecoder._se_v1("").intern());
            item.endTime = json.getLongValue(StringDecoder._se_v1("").intern());
            // An absent key leaves enabled false.
            item.enabled = json.getBooleanValue(StringDecoder._se_v1("").intern());
            return item;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Builds a LiveNotice holding only an id and a type. Like parseRoomConfig, it returns null for
     * null input and on any exception.
     */
    public static LiveRoomInfo.LiveNotice parseRoomMember(JSONObject json) {
        if (json == null) return null;
        try {
            LiveRoomInfo.LiveNotice member = new LiveRoomInfo.LiveNotice();
            member.id = json.getLongValue(StringDecoder._se_v1("").intern());
            member.type = json.getIntValue(StringDecoder._se_v1("").intern());
            return member;
        } catch (Exception e) {
            return null;
        }
    }

}
