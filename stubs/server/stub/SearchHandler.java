/*
 * Groups and indexed messages live in static collections, and putGroup, putMessage and the search
 * route all hold the class lock while using them. The route takes friend names from a copy of
 * UserHandler's directory and matches with plain substring tests, so an empty keyword finds no
 * friends or groups but matches every message. Each message hit is named from groups when its
 * channel type is 2 and from UserHandler otherwise. putMessage always stores content type 1.
 */
package stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the backend's global search ({@code POST search/global} with the app's GlobalSearchReq): friends
 * (the user directory) and groups whose name holds the keyword, unless only_message is 1, and the messages whose
 * text holds it, of the asked content types and, when given, of one channel and sender, paged by page and limit.
 */
public final class SearchHandler {

    private static final Map<String, String> groups = new LinkedHashMap<>();
    private static final List<JSONObject> messages = new ArrayList<>();

    private SearchHandler() {
    }

    public static synchronized void putGroup(String groupId, String name) {
        groups.put(groupId, name);
    }

    /** Indexes a text message of a channel, as the message store would. */
    public static synchronized void putMessage(String channelId, int channelType, String fromUid, int messageSeq, String text) {
        JSONObject m = new JSONObject(true);
        m.put("channel_id", channelId);
        m.put("channel_type", channelType);
        m.put("from_uid", fromUid);
        m.put("message_seq", messageSeq);
        m.put("contentType", 1);
        m.put("text", text);
        messages.add(m);
    }

    private static JSONObject channel(String id, int type, String name) {
        JSONObject c = new JSONObject(true);
        c.put("channel_id", id);
        c.put("channel_type", type);
        c.put("channel_name", name);
        return c;
    }

    public static void register(StubServer s) {
        s.route("POST", "search/global", r -> {
            synchronized (SearchHandler.class) {
                JSONObject req = r.json();
                String keyword = req.getString("keyword") == null ? "" : req.getString("keyword");
                JSONObject answer = new JSONObject(true);
                JSONArray friends = new JSONArray();
                JSONArray found = new JSONArray();
                if (req.getIntValue("only_message") != 1 && !keyword.isEmpty()) {
                    for (Map.Entry<String, String> u : UserHandler.directory().entrySet()) {
                        if (u.getValue().contains(keyword)) friends.add(channel(u.getKey(), 1, u.getValue()));
                    }
                    for (Map.Entry<String, String> g : groups.entrySet()) {
                        if (g.getValue().contains(keyword)) found.add(channel(g.getKey(), 2, g.getValue()));
                    }
                }
                List<JSONObject> hits = new ArrayList<>();
                JSONArray types = req.getJSONArray("content_type");
                String channelId = req.getString("channel_id");
                String fromUid = req.getString("from_uid");
                for (JSONObject m : messages) {
                    if (!m.getString("text").contains(keyword)) continue;
                    if (types != null && !types.isEmpty() && !types.contains(m.getIntValue("contentType"))) continue;
                    if (channelId != null && !channelId.isEmpty() && !channelId.equals(m.getString("channel_id"))) continue;
                    if (fromUid != null && !fromUid.isEmpty() && !fromUid.equals(m.getString("from_uid"))) continue;
                    hits.add(m);
                }
                int page = Math.max(1, req.getIntValue("page"));
                int limit = req.getIntValue("limit") <= 0 ? 20 : req.getIntValue("limit");
                JSONArray msgs = new JSONArray();
                for (int i = (page - 1) * limit; i < Math.min(hits.size(), page * limit); i++) {
                    JSONObject m = hits.get(i);
                    JSONObject out = new JSONObject(true);
                    String name = m.getIntValue("channel_type") == 2 ? groups.get(m.getString("channel_id")) : UserHandler.name(m.getString("channel_id"));
                    out.put("channel", channel(m.getString("channel_id"), m.getIntValue("channel_type"), name));
                    out.put("from_uid", m.getString("from_uid"));
                    out.put("message_seq", m.getIntValue("message_seq"));
                    out.put("contentType", m.getIntValue("contentType"));
                    out.put("text", m.getString("text"));
                    msgs.add(out);
                }
                answer.put("friends", friends);
                answer.put("groups", found);
                answer.put("messages", msgs);
                return StubServer.Response.ok(answer);
            }
        });
    }
}
