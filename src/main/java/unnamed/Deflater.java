/*
 * A small state machine around InflateState. mode moves from HEADER to BLOCKS to TRAILER to DONE,
 * or to BAD when a check fails, and it keeps its place across calls. So process can return when
 * input runs out and resume on the next call with more. Raw streams start in BLOCKS and go
 * straight to DONE.
 */
package unnamed;

// Decompression engine behind DeflateStream.initInflate: reads the zlib
// header (RFC 1950) before the blocks that InflateState decodes, and the
// trailer after them, checked against the Adler-32 of the output.
public final class Deflater
{
    private static final int HEADER = 0;
    private static final int BLOCKS = 1;
    private static final int TRAILER = 2;
    private static final int DONE = 3;
    private static final int BAD = 4;

    private int mode;
    private int windowBits;
    private boolean wrapped;
    private long trailer;
    private int trailerBytes;
    private InflateState blocks;

    // Negative windowBits: raw blocks with no header and trailer.
    public final int init(DeflateStream stream, int windowBits)
    {
        wrapped = (windowBits > 0);
        mode = wrapped ? HEADER : BLOCKS;
        // The window is 2^windowBits bytes; for example, 15 or -15 gives 32768.
        this.windowBits = Math.abs(windowBits);
        blocks = new InflateState(1 << this.windowBits);
        // Seeds stream.adler, to which InflateState.flush adds every byte it copies out, so the
        // trailer can be compared with it.
        stream.adler = Adler32.updateAdler32(0L, null, 0, 0);
        return 0;
    }

    // Returns 0 (progress), 1 (end of stream), -3 (bad data) or -5 (none).
    public static int process(DeflateStream stream, int flush)
    {
        Deflater d = stream.deflater;
        InflateState s = d.blocks;
        // -5 means no progress; need and flush turn it into 0 once a byte is read or written.
        s.result = -5;
        while (true)
        {
            switch (d.mode)
            {
            case HEADER:
                if (!s.need(stream, 16)) { return s.result; }
                int method = s.take(8);
                int flags = s.take(8);
                // Rejects a header whose method is not 8, whose window (CINFO + 8 bits) exceeds
                // ours, whose two bytes read as a big-endian number are not a multiple of 31, or
                // that sets FDICT. For example, 0x78 0x9C has method 8 and window 15, and 0x789C =
                // 30876 = 31 × 996.
                if ((method & 0x0f) != 8 || (method >> 4) + 8 > d.windowBits ||
                    ((method << 8) + flags) % 31 != 0 || (flags & 0x20) != 0)
                {
                    d.mode = BAD;
                    // The loop then reaches the default case for BAD and returns -3.
                    break;
                }
                d.mode = BLOCKS;
                // fall through
            case BLOCKS:
                int r = s.process(stream);
                if (r != 1)
                {
                    if (r == -3) { d.mode = BAD; }
                    return r;
                }
                d.mode = d.wrapped ? TRAILER : DONE;
                break;

            case TRAILER:
                while (d.trailerBytes < 4)
                {
                    if (!s.need(stream, 8)) { return s.result; }
                    // The trailer is big-endian, so each byte shifts the earlier ones up;
                    // trailerBytes lets a partial trailer resume on the next call.
                    d.trailer = (d.trailer << 8) | s.take(8);
                    d.trailerBytes++;
                }
                d.mode = (d.trailer == stream.adler) ? DONE : BAD;
                break;

            case DONE:
                return 1;

            default:
                return -3;
            }
        }
    }

    public final int end(DeflateStream stream)
    {
        blocks = null;
        return 0;
    }
}
