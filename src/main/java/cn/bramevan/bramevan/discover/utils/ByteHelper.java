package cn.bramevan.bramevan.discover.utils;

/**
 * Reads the fields of the P4 state packets: 4-byte integers, high byte first, and single bytes
 * as bit strings.
 */
public class ByteHelper {

    private ByteHelper() {
    }

    /**
     * The 4 bytes at offset as one int, high byte first: 00 00 01 2C gives 300.
     */
    public static int byte2int(byte[] data, int offset) {
        return ((data[offset] & 0xff) << 24)
                | ((data[offset + 1] & 0xff) << 16)
                | ((data[offset + 2] & 0xff) << 8)
                | (data[offset + 3] & 0xff);
    }

    /**
     * The 8 bits of b, highest first: 5 gives "00000101", -1 gives "11111111".
     */
    public static String byte2bits(byte b) {
        StringBuilder bits = new StringBuilder(8);
        for (int i = 7; i >= 0; i--) {
            bits.append((b >> i) & 1);
        }
        return bits.toString();
    }
}
