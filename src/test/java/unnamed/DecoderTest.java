/*
 * Checks DeflateStream's inflater against data compressed by the zlib helper. Each call feeds one
 * byte in and allows one byte out, so decoding state must survive across many calls. A return code
 * of 1 marks the end of the stream, and -3 marks a data error. One test covers each deflate block
 * type, and another covers a broken trailer and a broken header.
 */
package unnamed;

import static org.cynelor.midlet.Phone.zlib;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Random;

import org.junit.Test;

public class DecoderTest
{
    /**
     * Holds the bytes from the last inflate call, trimmed to totalOut.
     */
    private byte[] output;

    // Inflates as LoaderThread does, one input and one output byte a call;
    // returns the last call's code.
    private int inflate(byte[] input)
    {
        DeflateStream stream = new DeflateStream();
        stream.input = input;
        stream.output = new byte[1024];
        stream.initInflate();
        int result = 0;
        // The loop stops after 1024 output bytes, when the input is used up, or on a negative
        // code; code 1 breaks out early.
        while (stream.totalOut < 1024L && stream.totalIn < input.length && result >= 0)
        {
            stream.outAvail = 1;
            stream.inAvail = 1;
            result = stream.inflate(0);
            if (result == 1) break;
        }
        stream.endInflate();
        output = Arrays.copyOf(stream.output, (int) stream.totalOut);
        return result;
    }

    private void assertComesBack(byte[] data, int blockType)
    {
        byte[] compressed = zlib(data, 9);
        // Byte 2 is the first deflate byte after the two-byte zlib header; its bits 1 and 2 give
        // the block type (0 stored, 1 fixed, 2 dynamic).
        assertEquals(blockType, (compressed[2] >> 1) & 3);
        assertEquals(1, inflate(compressed));
        assertArrayEquals(data, output);
    }

    @Test
    public void storedFixedAndDynamicBlocksComeBackWhole()
    {
        assertComesBack("a short text, a short text".getBytes(), 1);

        StringBuilder text = new StringBuilder();
        Random random = new Random(3);
        while (text.length() < 900)
        {
            text.append((char) ('a' + random.nextInt(8)));
        }
        assertComesBack(text.toString().getBytes(), 2);

        byte[] noise = new byte[600];
        random.nextBytes(noise);
        // Random bytes don't compress, so the compressor stores them as a stored block.
        assertComesBack(noise, 0);
    }

    @Test
    public void aBadHeaderOrAWrongTrailerIsADataError()
    {
        byte[] compressed = zlib("hello hello hello".getBytes(), 9);
        // Flipping one bit of the Adler-32 trailer leaves the data intact but fails the checksum.
        compressed[compressed.length - 1] ^= 1;
        assertEquals(-3, inflate(compressed));

        // Compression method 9 in the header isn't deflate, so the header check rejects the stream
        // first.
        compressed[0] = 0x79;
        assertEquals(-3, inflate(compressed));
    }
}
