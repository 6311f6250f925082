package ads.mediation;

/**
 * Reads bit fields from data, tracking a byte index and a bit offset within that byte.
 */
public final class BitReader {
    public byte[] data;
    public int bitPos;
    public int bytePos;
    public int limit;

    public BitReader(byte[] data, int limit) {
        this.data = data;
        this.limit = limit;
    }

    // Reads the next n bits, most significant bit first.
    public final int readBits(int n) {
        int t = 0;

        // Whole bytes are read first. When bitPos is not zero, each one straddles two source
        // bytes.
        int W = n >> 3;
        for (int w = 0; w < W; ++w) {
            int wi = 0;
            if (bitPos != 0) {
                int ui = ((data[bytePos] & 0xFF) << bitPos) | ((data[bytePos + 1] & 0xFF) >>> (8 - bitPos));
                wi = (ui >>> 0) & 0xFF;
            } else {
                wi = data[bytePos] & 0xFF;
            }

            t |= wi << ((n -= 8));
            bytePos++;
        }

        if (n > 0) {
            int E = bitPos + n;
            // Masks the remaining bits, e.g. n = 3 gives 0x07.
            int rm = 0xFF >> (8 - n);

            if (E > 8) {
                t |= rm & ((((data[bytePos] & 0xFF) << (E - 8)) | ((data[bytePos + 1] & 0xFF) >> (16 - E))));
                bytePos++;
            } else {
                t |= rm & (data[bytePos] & 0xFF) >> (8 - E);
                // Ending exactly on a byte boundary moves to the next byte.
                if (E == 8) {
                    bytePos++;
                }
            }
            bitPos = E % 8;
        }

        // A read may end at limit only on a byte boundary.
        Assertions.check(bytePos >= 0 && bitPos >= 0
                && (bytePos < limit || (bytePos == limit && bitPos == 0)));
        return t;
    }
}
