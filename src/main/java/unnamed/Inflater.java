package unnamed;

import com.jcraft.jzlib.ZStream;

// Compression engine behind DeflateStream.initDeflate: JZlib deflates the
// input that DeflateStream hands it into a buffer of pending output.
public final class Inflater
{
    public byte[] pendingBuffer = new byte[1024];
    public int pending;
    public int pendingOut;
    public int noHeader;

    private ZStream zstream = new ZStream();
    private boolean finished;

    public final int init(DeflateStream stream, int level, int windowBits)
    {
        noHeader = (windowBits < 0) ? 1 : 0;
        stream.adler = Adler32.updateAdler32(0L, null, 0, 0);
        return zstream.deflateInit(level, windowBits);
    }

    // Compresses the available input; returns JZlib's code, but 0 (not 1,
    // the end of the stream) while compressed bytes are still pending.
    public final int process(DeflateStream stream, int flush)
    {
        int result = 1;
        if (!finished)
        {
            byte[] input = new byte[stream.inAvail];
            zstream.next_in = input;
            zstream.next_in_index = 0;
            zstream.avail_in = stream.read(input, 0, input.length);
            zstream.next_out = pendingBuffer;
            zstream.next_out_index = pendingOut + pending;
            zstream.avail_out = pendingBuffer.length - zstream.next_out_index;
            result = zstream.deflate(flush);
            pending = zstream.next_out_index - pendingOut;
            finished = (result == 1);
        }
        stream.flushOutput();
        return (finished && pending > 0) ? 0 : result;
    }

    public final int end()
    {
        return zstream.deflateEnd();
    }
}
