/*
 * Wraps the label endpoints of LabelService behind one shared instance. Each method builds any
 * JSON body it needs and creates the Retrofit service through the inherited createService. It then
 * passes that call with the caller's ResultCallback to the inherited request. Names go through
 * orEmpty, and member lists are filtered before they are sent.
 */
package app.label;

import apkmanager.stringen.v1.StringDecoder;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chat.base.base.WKBaseModel;

import app.net.ResultCallback;

import java.util.List;

public class LabelModel extends WKBaseModel {

    private LabelModel() {
    }

    private static String orEmpty(String value) {
        // Turns null into an empty string so the JSON body always carries a string for the name.
        return value == null ? "" : value;
    }

    public static LabelModel getInstance() {
        return InstanceHolder.get();
    }

    public void addMembers(String labelId, List<String> membersUid, ResultCallback callback) {
        JSONObject json = new JSONObject();
        JSONArray array = new JSONArray();
        // A null list sends an empty array, and null or empty IDs are skipped, so ["a", null, "",
        // "b"] sends ["a", "b"].
        if (membersUid != null) {
            for (String uid : membersUid) {
                if (uid != null && !uid.isEmpty()) {
                    array.add(uid);
                }
            }
        }
        json.put(StringDecoder._se_v1("").intern(), array);
        // labelId goes into the URL path as given; it is not checked here.
        request(createService(LabelService.class).addMembers(labelId, json), callback);
    }

    public void createLabel(String name, ResultCallback callback) {
        JSONObject json = new JSONObject();
        json.put(StringDecoder._se_v1("").intern(), orEmpty(name));
        request(createService(LabelService.class).createLabel(json), callback);
    }

    public void deleteLabel(String labelId, ResultCallback callback) {
        request(createService(LabelService.class).deleteLabel(labelId), callback);
    }

    public void getLabelDetail(String labelId, ResultCallback callback) {
        request(createService(LabelService.class).getLabelDetail(labelId), callback);
    }

    /**
     * The page index and size are forwarded as query parameters without range checks.
     */
    public void getLabels(int pageIndex, int pageSize, ResultCallback callback) {
        request(createService(LabelService.class).getLabels(pageIndex, pageSize), callback);
    }

    public void getLabelMembers(String labelId, ResultCallback callback) {
        request(createService(LabelService.class).getLabelMembers(labelId), callback);
    }

    public void removeMember(String labelId, String memberUid, ResultCallback callback) {
        request(createService(LabelService.class).removeMember(labelId, memberUid), callback);
    }

    public void updateLabel(String labelId, String name, ResultCallback callback) {
        JSONObject json = new JSONObject();
        json.put(StringDecoder._se_v1("").intern(), orEmpty(name));
        request(createService(LabelService.class).updateLabel(labelId, json), callback);
    }

    private abstract static class InstanceHolder {
        /**
         * Built once, when getInstance first touches the holder class.
         */
        private static final LabelModel INSTANCE = new LabelModel();

        static LabelModel get() {
            return INSTANCE;
        }
    }
}
