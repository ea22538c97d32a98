/*
 * A plain holder of public string, time and count fields, without behavior.
 */
package app.friends.db;

public class CacheRecord {
    public String key;
    public String type;
    public String value;
    public String extra;
    public long expiresAt;
    public long timestamp;
    public String label;
    public String note;
    public int count;
}
