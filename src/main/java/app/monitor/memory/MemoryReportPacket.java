/*
 * Wraps one MemoryRecord as a packet with a fixed 20-byte body, reported under command 515.
 */
package app.monitor.memory;

import app.monitor.core.plugin.packet.Packet;
import app.common.util.text.StringDecoder;

public class MemoryReportPacket implements Packet {


	public long time;
	public byte[] body;

	public MemoryReportPacket(long time, MemoryRecord memoryRecord) {
		// time is the send time, separate from the sample timestamp inside the body.
		this.time = time;
		// 8-byte timestamp followed by three 4-byte values
		body = new byte[20];
		byte[] bytes = StringDecoder.longToBytes(memoryRecord.timestamp);
		System.arraycopy(bytes, 0, body, 0, bytes.length);
		// Offsets are 0, 8, 12 and 16, so the three ints exactly fill the remaining 12 bytes.
		int pos = 0 + bytes.length;
		bytes = StringDecoder.intToBytes(memoryRecord.totalPss);
		System.arraycopy(bytes, 0, body, pos, bytes.length);
		pos += bytes.length;
		// nativePss precedes dalvikPss here, the reverse of MemoryRecord's field order.
		bytes = StringDecoder.intToBytes(memoryRecord.nativePss);
		System.arraycopy(bytes, 0, body, pos, bytes.length);
		pos += bytes.length;
		bytes = StringDecoder.intToBytes(memoryRecord.dalvikPss);
		System.arraycopy(bytes, 0, body, pos, bytes.length);
	}

	@Override
	public byte[] getBody() {
		return body;
	}

	@Override
	public long getTime() {
		return time;
	}

	@Override
	public short getCommand() {
		return 515;
	}
}
