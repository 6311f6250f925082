/*
 * Reads unsigned bit fields from a byte array, high bit first, keeping a cursor of byte index plus
 * bit offset that readBits advances and then checks against the readable limit.
 */
package ads.mediation;

public final class BitReader {
    public byte[] data;
    /**
     * Bit offset inside data[bytePos], 0 to 7, counted from the high bit.
     */
    public int bitPos;
    public int bytePos;
    public int limit;

    public BitReader(byte[] data, int limit) {
        this.data = data;
        this.limit = limit;
    }

    // Reads the next n bits, most significant bit first.
    public final int readBits(int n) {
        int result = 0;

        int wholeBytes = n >> 3;
        for (int i = 0; i < wholeBytes; ++i) {
            int byteValue = 0;
            if (bitPos != 0) {
                // An unaligned cursor makes each whole byte span two array bytes: the low bits of
                // the current one and the high bits of the next.
                int straddled = ((data[bytePos] & 0xFF) << bitPos) | ((data[bytePos + 1] & 0xFF) >>> (8 - bitPos));
                byteValue = straddled & 0xFF;
            } else {
                byteValue = data[bytePos] & 0xFF;
            }

            result |= byteValue << ((n -= 8));
            bytePos++;
        }

        if (n > 0) {
            int endBit = bitPos + n;
            int mask = 0xFF >> (8 - n);

            // Example: bitPos 3 and n 4 give endBit 7, so the byte is shifted right by 1 and
            // masked to four bits, and bitPos becomes 7. Here endBit above 8 means the bits run
            // into the next byte.
            if (endBit > 8) {
                result |= mask & ((((data[bytePos] & 0xFF) << (endBit - 8)) | ((data[bytePos + 1] & 0xFF) >> (16 - endBit))));
                bytePos++;
            } else {
                result |= mask & (data[bytePos] & 0xFF) >> (8 - endBit);
                if (endBit == 8) {
                    bytePos++;
                }
            }
            bitPos = endBit % 8;
        }

        Assertions.check(bytePos >= 0 && bitPos >= 0
                && (bytePos < limit || (bytePos == limit && bitPos == 0)));
        return result;
    }
}
