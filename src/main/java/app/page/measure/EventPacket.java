/*
 * Builds an event packet that pairs an event name, parameters and duration with the latest memory
 * reading and session record found when the packet is constructed. The constructor puts in empty
 * strings and -1 placeholder records for missing inputs, so toBytes can serialise without null
 * checks. toBytes writes the duration, the two length-prefixed strings, three PSS values, and then
 * session duration and count, in that order.
 */
package app.page.measure;

import static common.util.Utils.concat;
import static common.util.Utils.intToBytes;
import static common.util.Utils.longToBytes;
import static common.util.Utils.numberToBytes;

import app.apm.core.api.transmit.TransmitPacket;
import app.apm.core.data.session.SessionStore;
import app.monitor.memory.LatestMemoryHolder;
import app.monitor.memory.MemoryRecord;
import app.apm.core.impl.monitor.session.SessionRecord;

/** 事件上报包，与 SessionPacket 结构类似，额外带有 duration。 */
public class EventPacket implements TransmitPacket {
    public long timestamp = 0;
    public long duration = 0;

    // 事件名称与参数
    public String eventName;
    public String eventParams;

    /**
     * Holds a reference to the shared latest record rather than a copy, so toBytes reads whatever
     * values that object has when it runs.
     */
    public MemoryRecord pageRecord;
    public SessionRecord sessionRecord;

    @Override
    public short getType() {
        //事件包
        return 0x0108;
    }

    @Override
    public long getTimestamp() {
        return timestamp;
    }

    // [8] duration
    // eventNameLen(4) eventNameBytes(N)
    // eventParamsLen(4) eventParamsBytes(N)

    // [4] 本地 PSS（-1 表示未采集）
    // [4] PSS（-1 表示未采集）
    // [4] Dalvik PSS（-1 表示未采集）

    // 会话指标（-1 表示未采集）
    @Override
    public byte[] toBytes() {
        // Re-encodes the fields on every call. Each string is written as a 4-byte byte count
        // followed by its bytes, so an empty name yields only a zero prefix.
        return concat(
                 longToBytes(duration),


                 // 事件名称
                 intToBytes(eventName.getBytes().length), eventName.getBytes(),
                 // 参数
                 intToBytes(eventParams.getBytes().length), eventParams.getBytes(),


                 intToBytes(pageRecord.nativePss),
                 intToBytes(pageRecord.totalPss),
                 intToBytes(pageRecord.dalvikPss),

                 numberToBytes(sessionRecord.duration),
                 numberToBytes(sessionRecord.count)

        );
    }

    public EventPacket(long timestamp, String eventName, String eventParams, long duration) {
        this.timestamp = timestamp;
        this.duration = duration;

        // Null becomes an empty string, so the getBytes calls in toBytes cannot throw on these
        // fields.
        this.eventName = eventName == null ? "" : eventName;
        this.eventParams = eventParams == null ? "" : eventParams;

        if (LatestMemoryHolder.latestRecord != null) {
            this.pageRecord = LatestMemoryHolder.latestRecord;
        }else {
            // No memory sample yet: a fresh record with -1 in all three PSS fields marks them as
            // not collected.
            this.pageRecord = new MemoryRecord();
            this.pageRecord.timestamp = timestamp;
            this.pageRecord.dalvikPss = -1;
            this.pageRecord.totalPss = -1;
            this.pageRecord.nativePss = -1;
        }

        // 获取页面会话指标
        SessionRecord latestSessRec = SessionStore.getLatestRecord();
        if (latestSessRec != null) {
            this.sessionRecord = latestSessRec;
        } else {
            // Same fallback for the session metrics, using -1 for duration and count.
            this.sessionRecord = new SessionRecord();
            this.sessionRecord.timestamp = timestamp;
            this.sessionRecord.duration = -1;
            this.sessionRecord.count = -1;
        }
    }
}
