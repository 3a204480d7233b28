/*
 * Converts a byte array into 16-bit values, reading the bytes as little-endian pairs.
 */
package app.media.thumbnail;

public class ByteShorts {
    public short[] shorts;
    public static byte[] bytes;
    public String text;
    public static boolean enabled = false;

    public static short[] toShortArray(byte[] byteArray) {
        if (byteArray == null) {
            return null;
        }

        // Integer division drops an odd trailing byte, so 5 bytes give 2 shorts, and bytes 0x34,
        // 0x12 give 0x1234.
        final int LENGTH = byteArray.length / 2;
        short shorts[] = new short[LENGTH];
        for (int s = 0; s < shorts.length; s++) {
            final int NEXT = 2 * s;
            // Little-endian: low byte first.
            shorts[s] = (short) ((byteArray[NEXT] & 0xff) | ((short) (byteArray[NEXT + 1] & 0xff) << 8));
        }
        return shorts;
    }
}
