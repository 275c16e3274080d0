/*
 * Decodes deflate blocks one state at a time. mode records where decoding stopped, so any return
 * for lack of input or output room resumes at that point on the next call. Bits come from need and
 * take, which refill a little-endian bit buffer from stream.input. Bytes go into the circular
 * window between readPos and writePos, and flush copies them to stream.output. Deflater calls need
 * and take on the same buffer for the zlib header and trailer.
 */
package unnamed;

// Block-level state of the decompression (RFC 1951, 3.2.3): reads each
// block's header, copies stored blocks and builds the tables of fixed and
// dynamic blocks, whose codes InflateCodes decodes. Keeps the sliding
// window and the bit buffer that InflateCodes works on.
public final class InflateState
{
    private static final int TYPE = 0;
    private static final int LENS = 1;
    private static final int NLEN = 2;
    private static final int STORED = 3;
    private static final int TABLE = 4;
    private static final int BTREE = 5;
    private static final int DTREE = 6;
    private static final int CODES = 7;
    private static final int DRY = 8;
    private static final int DONE = 9;
    private static final int BAD = 10;

    // Order of the code length code lengths (RFC 1951, 3.2.7).
    private static final int[] ORDER =
        { 16, 17, 18, 0, 8, 7, 9, 6, 10, 5, 11, 4, 12, 3, 13, 2, 14, 1, 15 };

    private static final int[] FIXED_LITERALS;
    private static final int[] FIXED_DISTANCES;

    static
    {
        int[] lens = new int[288];
        for (int i = 0; i < 288; i++)
        {
            // Fixed lengths of RFC 1951, 3.2.6: for example, symbol 200 gets 9 bits and 256, the
            // end of block, gets 7.
            lens[i] = (i < 144) ? 8 : (i < 256) ? 9 : (i < 280) ? 7 : 8;
        }
        FIXED_LITERALS = InflateTables.build(lens, 0, 288, 9, false);
        for (int i = 0; i < 32; i++)
        {
            // Reuses lens for the 32 distance codes; entries from 32 on still hold old lengths,
            // but build reads only count of them.
            lens[i] = 5;
        }
        FIXED_DISTANCES = InflateTables.build(lens, 0, 32, 5, true);
    }

    /**
     * writePos is where the next byte goes and readPos is where flush copies from next; the bytes
     * between them, wrapping at windowEnd, are decoded but not yet output.
     */
    public byte[] window;
    public int windowEnd;
    public int readPos;
    public int writePos;

    /**
     * Unused bits, lowest first; bitCount says how many are valid.
     */
    public int bitBuf;
    public int bitCount;

    // This call's result so far: -5 until input or output moves.
    public int result;

    private int mode;
    /**
     * The BFINAL bit of the current block.
     */
    private boolean last;
    /**
     * Stored bytes still to copy.
     */
    private int left;

    /**
     * 320 = 288 + 32, room for the largest literal/length and distance counts together.
     */
    private int[] lens = new int[320];
    private int lensCount;
    private int litCount;
    private int distCount;
    private int index;
    private int[] lensTable;

    private InflateCodes codes = new InflateCodes();

    public InflateState(int size)
    {
        window = new byte[size];
        windowEnd = size;
    }

    // Decodes blocks until the input runs out; returns 1 once the last
    // block is decoded and copied out, -3 for bad data.
    public final int process(DeflateStream stream)
    {
        while (true)
        {
            switch (mode)
            {
            case TYPE:
                if (!need(stream, 3)) { return flush(stream, result); }
                last = (take(1) == 1);
                switch (take(2))
                {
                case 0:
                    // Stored data starts on a byte boundary, so the bits left in the current byte
                    // (bitCount & 7) are dropped; whole bytes stay buffered.
                    take(bitCount & 7);
                    mode = LENS;
                    break;
                case 1:
                    codes.setTables(9, 5, FIXED_LITERALS, 0, FIXED_DISTANCES, 0);
                    mode = CODES;
                    break;
                case 2:
                    mode = TABLE;
                    break;
                default:
                    // Type 3 is reserved.
                    return fail(stream);
                }
                break;

            case LENS:
                if (!need(stream, 16)) { return flush(stream, result); }
                left = take(16);
                mode = NLEN;
                // fall through: the length's complement
            case NLEN:
                if (!need(stream, 16)) { return flush(stream, result); }
                // NLEN must be the ones' complement of LEN; for example, LEN 0x0005 needs 0xFFFA.
                if (take(16) != (~left & 0xffff)) { return fail(stream); }
                mode = STORED;
                // fall through: copy the stored bytes
            case STORED:
                while (left > 0)
                {
                    // When the window is full, flush first; if the output is full too, stop and
                    // resume here with left and mode kept.
                    if (room() == 0)
                    {
                        result = flush(stream, result);
                        if (room() == 0) { return result; }
                    }
                    if (!need(stream, 8)) { return flush(stream, result); }
                    window[writePos++] = (byte) take(8);
                    left--;
                }
                // After the last block, DRY drains the window before DONE is reported.
                mode = last ? DRY : TYPE;
                break;

            case TABLE:
                // HLIT, HDIST and HCLEN take 5 + 5 + 4 bits. For example, 29, 29 and 15 give 286,
                // 30 and 19.
                if (!need(stream, 14)) { return flush(stream, result); }
                litCount = take(5) + 257;
                distCount = take(5) + 1;
                lensCount = take(4) + 4;
                index = 0;
                mode = BTREE;
                // fall through: the code length code
            case BTREE:
                // Sets all 19 lengths in ORDER, using zero past lensCount, so none keeps a value
                // from an earlier block.
                while (index < 19)
                {
                    int len = 0;
                    if (index < lensCount)
                    {
                        if (!need(stream, 3)) { return flush(stream, result); }
                        len = take(3);
                    }
                    lens[ORDER[index++]] = len;
                }
                // A 7-bit root covers the longest code length code, so every entry is direct, and
                // an op other than 0 marks a code the lengths leave out.
                lensTable = InflateTables.build(lens, 0, 19, 7, false);
                if (lensTable == null) { return fail(stream); }
                index = 0;
                mode = DTREE;
                // fall through: the literal/length and distance code lengths
            case DTREE:
                while (index < litCount + distCount)
                {
                    if (!need(stream, 7)) { return flush(stream, result); }
                    // Peeks 7 bits without taking them; only the entry's own bit count is taken.
                    int entry = (bitBuf & 0x7f) * 3;
                    int bits = lensTable[entry + 1];
                    int sym = lensTable[entry + 2];
                    if (lensTable[entry] != 0) { return fail(stream); }
                    if (sym < 16)
                    {
                        take(bits);
                        lens[index++] = sym;
                        continue;
                    }
                    // 16 repeats the previous length 3 to 6 times (2 extra bits). 17 repeats zero
                    // 3 to 10 times (3 bits). 18 repeats zero 11 to 138 times (7 bits), so extra
                    // 127 gives 138.
                    int extra = (sym == 16) ? 2 : (sym == 17) ? 3 : 7;
                    if (!need(stream, bits + extra)) { return flush(stream, result); }
                    take(bits);
                    int repeat = take(extra) + ((sym == 18) ? 11 : 3);
                    if ((sym == 16 && index == 0) ||
                        index + repeat > litCount + distCount)
                    {
                        return fail(stream);
                    }
                    int value = (sym == 16) ? lens[index - 1] : 0;
                    while (repeat-- > 0)
                    {
                        lens[index++] = value;
                    }
                }
                // The distance lengths follow the literal/length ones in lens, so that table
                // starts at litCount; null means over-subscribed lengths.
                int[] litTable = InflateTables.build(lens, 0, litCount, 9, false);
                int[] distTable = InflateTables.build(lens, litCount, distCount, 6, true);
                if (litTable == null || distTable == null) { return fail(stream); }
                codes.setTables(9, 6, litTable, 0, distTable, 0);
                mode = CODES;
                // fall through: decode the block
            case CODES:
                // InflateCodes returns 1 at the block's end code; any other result is passed up,
                // and CODES resumes on the next call.
                int r = codes.inflate(this, stream, result);
                if (r != 1)
                {
                    if (r == -3) { mode = BAD; }
                    return r;
                }
                result = 0;
                mode = last ? DRY : TYPE;
                break;

            case DRY:
                result = flush(stream, result);
                // Not all output fit, so DRY resumes on the next call.
                if (readPos != writePos) { return result; }
                // Drops the last byte's pad bits so the zlib trailer starts at a byte boundary.
                take(bitCount & 7);
                mode = DONE;
                // fall through
            case DONE:
                return 1;

            default:
                return -3;
            }
        }
    }

    private int fail(DeflateStream stream)
    {
        mode = BAD;
        // Still copies out what was decoded before the bad data.
        return flush(stream, -3);
    }

    // Loads input bytes until the bit buffer holds n bits, if there are.
    public final boolean need(DeflateStream stream, int n)
    {
        while (bitCount < n)
        {
            if (stream.inAvail == 0) { return false; }
            stream.inAvail--;
            stream.totalIn++;
            bitBuf |= (stream.input[stream.inPos++] & 0xff) << bitCount;
            bitCount += 8;
            result = 0;
        }
        return true;
    }

    // Takes the n lowest bits from the bit buffer.
    public final int take(int n)
    {
        // For example, bitBuf 0b1011 with n = 2 gives 3 and leaves 0b10.
        int bits = bitBuf & ((1 << n) - 1);
        bitBuf >>>= n;
        bitCount -= n;
        return bits;
    }

    // Free bytes in the window from writePos on, wrapping at its end.
    private int room()
    {
        // writePos wraps to 0 only once readPos has left 0; otherwise the bytes at 0 are still
        // unread.
        if (writePos == windowEnd && readPos != 0) { writePos = 0; }
        // One byte behind readPos stays free, so equal positions always mean empty. For example,
        // windowEnd 8, readPos 5 and writePos 2 give 2.
        return (writePos < readPos) ? readPos - writePos - 1 : windowEnd - writePos;
    }

    // Copies what the window holds from readPos towards writePos into the
    // output, as much as fits, and adds it to the Adler-32.
    public final int flush(DeflateStream stream, int r)
    {
        for (int part = 0; part < 2; part++)
        {
            // First copies up to writePos, or up to windowEnd if writing has wrapped; a second
            // pass copies from 0.
            int n = ((writePos >= readPos) ? writePos : windowEnd) - readPos;
            if (n > stream.outAvail) { n = stream.outAvail; }
            // Any byte copied turns -5 into 0; other results pass through unchanged.
            if (n > 0 && r == -5) { r = 0; }

            stream.adler = Adler32.updateAdler32(stream.adler, window, readPos, n);
            System.arraycopy(window, readPos, stream.output, stream.outPos, n);
            stream.outPos += n;
            stream.outAvail -= n;
            stream.totalOut += n;
            readPos += n;

            // Stops unless the copy reached windowEnd; in that case readPos, and writePos if it
            // sits there, wrap to 0.
            if (readPos != windowEnd) { break; }
            readPos = 0;
            if (writePos == windowEnd) { writePos = 0; }
        }
        return r;
    }
}
