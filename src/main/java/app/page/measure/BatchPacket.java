/*
 * Serialises a list of cached entries into one byte array while the packet is built. The array
 * holds a 16-byte header (timestamp, body length, entry count) and then, for each entry, its
 * length-prefixed name, priority, status and timestamp. The constructor computes the array once
 * and toBytes only returns it, so later changes to the entries do not reach the bytes.
 */
package app.page.measure;

import static common.util.Utils.concat;
import static common.util.Utils.intToBytes;
import static common.util.Utils.longToBytes;

import java.util.List;

import app.apm.core.api.transmit.TransmitPacket;

/** 批次上报包：把一次 flush 周期内缓存的多个条目打成一个 packet。 */
public class BatchPacket implements TransmitPacket {
    public long timestamp;

    @Override
    public short getType() {
        return 0x0204;
    }

    @Override
    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Stays null for an empty snapshot, so toBytes then returns null.
     */
    public byte[] data;

    public BatchPacket(long timestamp, List<CacheEntry> snapshot) {
        this.timestamp = timestamp;

        int count = snapshot.size();
        // 结构如下：
        // [8] timestamp
        // [4] 批次数据长度 int
        // [4] 条目数量 int
        // [N] n × entryBytes，每个 entryBytes = 名称（长度前缀+内容）+ 优先级 + 状态 + 时间戳
        if (count > 0) {
            // Any exception is printed and swallowed. If it happens after allocation, data keeps
            // the bytes written so far and zeros after them.
            try {

                int batchDataLength = 0;

                for (CacheEntry e : snapshot) {
                    // Sizing pass: each entry needs 4 (name length) + name bytes + 4 + 4 + 8. For
                    // example, the name "home" encodes to 4 bytes, so the entry takes 24, and one
                    // such entry makes data 16 + 24 = 40 bytes.
                    int eventNameLength = e.name.getBytes().length;
                    batchDataLength += 4/*eventNameLength*/ + eventNameLength /*eventNameBytes*/
                            + 4/*优先级*/ + 4/*状态*/ + 8/*时间戳*/;
                }

                // The 16 covers the header (8 + 4 + 4) and is not part of batchDataLength, which
                // the header stores as the body size only. The total assumes intToBytes returns 4
                // bytes and longToBytes 8, and the copies below rely on that to stay inside the
                // array.
                data = new byte[16 + batchDataLength];

                int pos = 0;

                // 时间戳
                byte[] timeBytes = longToBytes(this.timestamp);
                System.arraycopy(timeBytes, 0, data, pos, timeBytes.length);
                pos += timeBytes.length;

                // 组数据长度
                byte[] dlBytes = intToBytes(batchDataLength);
                System.arraycopy(dlBytes, 0, data, pos, dlBytes.length);
                pos += dlBytes.length;

                // 条目数量
                byte[] countBytes = intToBytes(count);
                System.arraycopy(countBytes, 0, data, pos, countBytes.length);
                pos += countBytes.length;

                // 每条 = 前缀 [4] + eventNameBytes + 优先级 + 状态 + 时间戳
                for (CacheEntry e : snapshot) {
                    // Uses the same default-charset getBytes call as the sizing pass, so the byte
                    // count matches the space reserved for it.
                    byte[] eventNameBytes = e.name.getBytes();

                    byte[] element = concat(
                                     intToBytes(eventNameBytes.length), eventNameBytes,    // 名称（长度前缀 + 内容）
                                     intToBytes(e.priority),                // [4] 优先级
                                     intToBytes(e.status),                     // [4] 状态码
                                     longToBytes(e.timestamp)                      // [8] 时间戳
                    );

                    System.arraycopy(element, 0, data, pos, element.length);
                    pos += element.length;
                }
            }catch (Exception e) {e.printStackTrace();}
        }
    }

    @Override
    public byte[] toBytes() {
        return data;
    }
}
