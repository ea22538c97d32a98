// Stand-in for the IM server that the IM SDK (com.xinbida.wukongim) talks to: stores messages, hands each user what was sent to them and their call signals; a user who never connected answers by echoing.
package stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * POST im/connect {uid, token}; POST im/send {client_msg_no, from_uid, channel_id, channel_type, type, payload}
 * answers {message_id, message_seq, timestamp}; GET im/sync?uid=&after= answers the messages sent to uid with a
 * message_id above after, then the call signals waiting for uid (CallHandler's), each as {cmd: the signal's JSON
 * text}, handed over once. A personal message to a user who never connected (the server's second user) is
 * echoed back to its sender as that user's reply.
 */
final class ImHandler {
    private final List<JSONObject> messages = new ArrayList<>();
    private final Map<String, Integer> seqs = new HashMap<>();
    private final Set<String> connected = new HashSet<>();

    static void register(StubServer server) {
        ImHandler h = new ImHandler();
        server.route("POST", "im/connect", r -> h.connect(r.json()));
        server.route("POST", "im/send", r -> h.send(r.json()));
        server.route("GET", "im/sync", r -> h.sync(r.query.get("uid"), Long.parseLong(r.query.getOrDefault("after", "0"))));
    }

    private synchronized StubServer.Response connect(JSONObject req) {
        connected.add(req.getString("uid"));
        return StubServer.Response.ok(new JSONObject());
    }

    private synchronized StubServer.Response send(JSONObject req) {
        JSONObject stored = store(req.getString("client_msg_no"), req.getString("from_uid"), req.getString("channel_id"),
                req.getIntValue("channel_type"), req.getIntValue("type"), req.getString("payload"));
        if (stored.getIntValue("channel_type") == 1 && !connected.contains(stored.getString("channel_id"))) {
            store(UUID.randomUUID().toString(), stored.getString("channel_id"), stored.getString("from_uid"), 1,
                    stored.getIntValue("type"), stored.getString("payload"));
        }
        JSONObject ack = new JSONObject();
        ack.put("message_id", stored.getString("message_id"));
        ack.put("message_seq", stored.getIntValue("message_seq"));
        ack.put("timestamp", stored.getLongValue("timestamp"));
        return StubServer.Response.ok(ack);
    }

    /** Messages to uid (a personal channel names its receiver) with a message_id above after, then its call signals. */
    private synchronized StubServer.Response sync(String uid, long after) {
        JSONArray out = new JSONArray();
        for (JSONObject m : messages) {
            if (m.getLongValue("message_id") > after && m.getIntValue("channel_type") == 1 && m.getString("channel_id").equals(uid)) {
                out.add(m);
            }
        }
        for (JSONObject s : CallHandler.takeSignals(uid)) out.add(new JSONObject().fluentPut("cmd", s.toJSONString()));
        return StubServer.Response.ok(out);
    }

    private JSONObject store(String clientMsgNo, String fromUid, String channelId, int channelType, int type, String payload) {
        // both users of a personal channel share its sequence
        String key = channelType == 1 ? (fromUid.compareTo(channelId) < 0 ? fromUid + "/" + channelId : channelId + "/" + fromUid) : channelId;
        JSONObject m = new JSONObject();
        m.put("message_id", String.valueOf(messages.size() + 1));
        m.put("message_seq", seqs.merge(key, 1, Integer::sum));
        m.put("client_msg_no", clientMsgNo);
        m.put("from_uid", fromUid);
        m.put("channel_id", channelId);
        m.put("channel_type", channelType);
        m.put("type", type);
        m.put("payload", payload);
        m.put("timestamp", System.currentTimeMillis() / 1000);
        messages.add(m);
        return m;
    }
}
