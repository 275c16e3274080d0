/*
 * Holds the input and output buffers, positions and byte counters that the compression routines
 * read and advance. Each phase must go init, then process, then end. The init methods create the
 * worker object, and the process and end methods return -2 when no worker exists. flushOutput
 * moves bytes from the worker's pending buffer into output. read copies input bytes out and folds
 * them into the Adler-32 value. Both helpers use the object created by initDeflate, so they need
 * it to be set.
 */
package unnamed;

// Stream state shared with the deflate/inflate routines.
public final class DeflateStream
{
    /**
     * inAvail bytes remain to be consumed starting at inPos, and read advances both.
     */
    public byte[] input;
    public int inAvail;
    public int inPos;

    /**
     * Running Adler-32 value that read updates.
     */
    public long adler;
    public Adler32 checksum = new Adler32();

    public Inflater inflater;
    public Deflater deflater;

    /**
     * Total number of input bytes consumed across all reads.
     */
    public long totalIn;

    /**
     * outAvail bytes of space remain from outPos, and flushOutput advances both.
     */
    public byte[] output;
    public int outAvail;
    public int outPos;

    public long totalOut;

    // Make an object for the inflation.
    public final int initInflate()
    {
        // Uses 15 window bits in wrapped form; nowrap would negate the value.
        return this.initInflateWindow(15);
    }

    private int initInflateWindow(int windowBits)
    {
        return this.startInflate(windowBits, false);
    }
    
    private int startInflate(int windowBits, boolean nowrap)
    {
        deflater = new Deflater();
        return this.deflater.init(this,
            (nowrap ? -windowBits : windowBits));
    }

    public final int inflate(int flush)
    {
        // Returns -2 before initInflate is called and after endInflate.
        if (deflater == null) { return -2; }
        return Deflater.process(this, flush);
    }

    // Destroy the object for the inflation phase.
    public final int endInflate()
    {
        if (deflater == null) { return -2; }
        int result = this.deflater.end(this);
        // Cleared so that later inflate or endInflate calls return -2.
        deflater = null;
        return result;          
    }

    // Make an object for the deflation.
    public final int initDeflate(int level)
    {
        return this.initDeflateWindow(level, 15);
    }

    private int initDeflateWindow(int level, int windowBits)
    {
        return this.startDeflate(level, windowBits, false);
    }

    private int startDeflate(int level, int windowBits, boolean nowrap)
    {
        inflater = new Inflater();
        return inflater.init(this, level,
            (nowrap ? -windowBits : windowBits));
    }    

    public final int deflate(int flush)
    {
        if (inflater == null) { return -2; }
        return this.inflater.process(this, flush);
    }
    
    // Destroy the object for the deflation phase.    
    public final int endDeflate()
    {
        if (inflater == null) { return -2; }
        int result = this.inflater.end();
        inflater = null;
        return result;
    }

    // Copies as much pending data as fits into the output buffer.
    public final void flushOutput()
    {
        // The copy length is the smaller of pending and outAvail: with pending 5 and outAvail 1,
        // one byte moves per call.
        int len = inflater.pending;

        if (len > outAvail) { len = outAvail; }
        if (len == 0) { return; }

        // Logs the offsets and lengths when the copy range falls outside either array, before the
        // copy is attempted.
        if (inflater.pendingBuffer.length <= inflater.pendingOut ||
            output.length <= outPos ||
            inflater.pendingBuffer.length < (inflater.pendingOut + len) ||
            output.length < (outPos + len))
        {
            System.out.println(inflater.pendingBuffer.length +
                ", " + inflater.pendingOut + ", " +
                output.length + ", " + outPos +
                ", " + len);
            System.out.println("avail_out=" + outAvail);
        }

        System.arraycopy(inflater.pendingBuffer, inflater.pendingOut, output, outPos, len);

        outPos += len;
        inflater.pendingOut += len;
        totalOut += len;
        outAvail -= len;
        inflater.pending -= len;
        // Once the pending buffer is drained, its read position returns to the start.
        if (inflater.pending == 0) { inflater.pendingOut = 0; }
    }
    
    // Read up to size bytes of the available input into buf.
    public final int read(byte[] buf, int start, int size)
    {
        // The copy length is the smaller of inAvail and size; with none available, nothing changes
        // and 0 is returned.
        int len = inAvail;
            
        if (len > size) { len = size; }
        if (len == 0) { return 0; }

        inAvail -= len;

        // The checksum is updated only while the worker's noHeader is zero.
        if (inflater.noHeader == 0)
        {
            adler = Adler32.updateAdler32(adler, input,
                inPos, len);
        }

        System.arraycopy(input, inPos, buf, start, len);
        inPos += len;
        totalIn += len;
        return len;
    }
}
