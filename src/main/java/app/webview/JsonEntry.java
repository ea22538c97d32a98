/*
 * Converts between a JSON array text and a list of five-field string entries, and writes one entry
 * back to JSON text. parseList reads each array element into a new entry through the setters, and
 * toJsonString reads the getters back into a new JSONObject.
 */
package app.webview;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class JsonEntry {

    private String label;
    private String extra;
    private String kind;
    private String detail;
    private String tag ;

    /**
     * Each decoded key is looked up in every element; a key the element lacks leaves that field
     * null.
     */
    public static List<JsonEntry> parseList (String inStr) {
        String $key = StringDecoder.decode("").intern();
        String $kind = StringDecoder.decode("").intern();
        String $detail = StringDecoder.decode("").intern();
        String $label = StringDecoder.decode("").intern();
        String $tag = StringDecoder.decode("").intern();

        List<JsonEntry> entries = new ArrayList<>();

        try {
            JSONArray arr = new JSONArray(inStr);
            for(int i=0; i<arr.length(); i++) {
                JsonEntry entry = new JsonEntry();

                // An element that is not an object throws here, so only entries from the elements
                // before it are returned.
                JSONObject obj = arr.getJSONObject(i);
                entry.setTag(obj.has($tag) ? obj.getString($tag) : null);
                entry.setLabel(obj.has($label) ? obj.getString($label) : null);
                entry.setDetail(obj.has($detail) ? obj.getString($detail) : null);
                entry.setKind(obj.has($kind) ? obj.getString($kind) : null);
                entry.setExtra(obj.has($key) ? obj.getString($key) : null);

                entries.add(entry);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return entries;

    }

    public String getLabel() {
        return label;
    }

    public String getExtra() {
        return extra;
    }

    public String getTag() {
        return tag;
    }

    public String getDetail() {
        return detail;
    }

    public String getKind() {
        return kind;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setExtra(String key) {
        this.extra = key;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public String toJsonString() {
        JSONObject obj = new JSONObject();
        try {
            // JSONObject.put with a null value removes the key, so null fields are left out of the
            // output.
            obj.put(StringDecoder.decode("").intern(), getLabel());
            obj.put(StringDecoder.decode("").intern(), getExtra());
            obj.put(StringDecoder.decode("").intern(), getTag());

            String detail = getDetail();
            String detailKey = StringDecoder.decode("").intern();
            // 按 JSON 解析后写入
            if (TextUtils.isEmpty(detail)) {
                obj.put(detailKey, detail);
            } else {
                // A non-empty detail is tokenized, so text such as {"a":1} is embedded as a nested
                // object rather than a quoted string.
                obj.put(detailKey, new JSONTokener(detail).nextValue());
            }
            obj.put(StringDecoder.decode("").intern(), getKind());
            return obj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Reached only when put or tokenizing throws.
        return null;
    }
}
