/*
 * Builds JSON request bodies for like counts, read counts and marking messages read. Each body is
 * sent through a FlagshipService proxy from WKBaseModel.createService, and the call and the
 * caller's callback go to the inherited request method. A single instance is reached through
 * getInstance. Every method filters the given message IDs the same way: null and empty strings are
 * dropped, so a null list or a list of only blanks still sends an empty array.
 */
package flagship;

import apkmanager.stringen.v1.StringDecoder;

import app.net.ResultCallback;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chat.base.base.WKBaseModel;

import java.util.List;

public class FlagshipModel extends WKBaseModel {

    private FlagshipModel() {
    }

    /**
     * The holder's field is set when the holder class is first initialized, so the instance is
     * created on the first call, and the JVM's class initialization makes that creation happen
     * once.
     */
    public static FlagshipModel getInstance() {
        return SingletonHolder.get();
    }

    private static String nullToEmpty(String value) {
        return value == null ? "" : value;
    }

    public void loadLikeCounts(List list, ResultCallback callback) {
        JSONObject requestBody = new JSONObject();
        JSONArray messageIds = new JSONArray();

        if (list != null) {
            // The raw list is cast element by element, so a non-String element throws
            // ClassCastException inside the loop; for example, ["a", null, "", "b"] sends
            // ["a","b"].
            for (String messageId : (List<String>) list) {
                if (messageId != null && !messageId.isEmpty()) {
                    messageIds.add(messageId);
                }
            }
        }

        requestBody.put(StringDecoder._se_v1("").intern(), messageIds);
        
        request(WKBaseModel.createService(FlagshipService.class).fetchLikeCounts(requestBody), callback);
    }

    public void loadReadCounts(List list, ResultCallback callback) {
        JSONObject requestBody = new JSONObject();
        JSONArray messageIds = new JSONArray();

        if (list != null) {
            for (String messageId : (List<String>) list) {
                if (messageId != null && !messageId.isEmpty()) {
                    messageIds.add(messageId);
                }
            }
        }

        requestBody.put(StringDecoder._se_v1("").intern(), messageIds);
        
        request(WKBaseModel.createService(FlagshipService.class).fetchReadCounts(requestBody), callback);
    }

    public void markRead(String channelId, int channelType, List list, ResultCallback callback) {
        JSONObject requestBody = new JSONObject();

        // A null channel ID is sent as an empty string rather than as JSON null.
        requestBody.put(StringDecoder._se_v1("").intern(), FlagshipModel.nullToEmpty(channelId));
        requestBody.put(StringDecoder._se_v1("").intern(), Integer.valueOf(channelType));
        
        JSONArray messageIds = new JSONArray();

        if (list != null) {
            for (String messageId : (List<String>) list) {
                if (messageId != null && !messageId.isEmpty()) {
                    messageIds.add(messageId);
                }
            }
        }

        requestBody.put(StringDecoder._se_v1("").intern(), messageIds);
        
        request(WKBaseModel.createService(FlagshipService.class).postRead(requestBody), callback);
    }

    private static abstract class SingletonHolder {

        private static final FlagshipModel INSTANCE = new FlagshipModel();

        static FlagshipModel get() {
            return INSTANCE;
        }
    }

}
