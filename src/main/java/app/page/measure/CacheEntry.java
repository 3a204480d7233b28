/*
 * Plain mutable record for one pending entry, serialised by BatchPacket.
 */
package app.page.measure;

/** pending 列表中的一条缓存记录。 */
public class CacheEntry {
    public long timestamp;
    public String name;
    public int priority;
    public int status;
}
