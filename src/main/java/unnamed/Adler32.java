/*
 * Computes the standard Adler-32 checksum incrementally: the caller passes the previous value (1
 * to start) along with the bytes, and gets back the updated value.
 */
package unnamed;

/**
* Calculate Adler-32 checksums
*/
public final class Adler32
{
  public static long updateAdler32(long adler, byte[] buf, int off, int len)
  {
    // A null buffer returns 1, the initial Adler-32 value, and discards the running value passed
    // in.
    if (buf == null) {
      return 1L;
    }
    
    long s1 = adler & 0xffff;
    long s2 = (adler >> 16) & 0xffff;
    int n;
    
    while (len > 0)
    {
      // Sums chunks of at most 5552 bytes, the zlib bound that keeps s2 within 32 bits before each
      // reduction modulo 65521, the largest prime below 65536.
      n = (len < 5552) ? len : 5552;
      for (len -= n; n >= 16; n -= 16)
      {
        s1 += (buf[(off++)] & 0xff);
        s2 += s1;
        s1 += (buf[(off++)] & 0xff);
        s2 += s1;
        s1 += (buf[(off++)] & 0xff);
        s2 += s1;
        s1 += (buf[(off++)] & 0xff);
        s2 += s1;
        s1 += (buf[(off++)] & 0xff);
        s2 += s1;
        s1 += (buf[(off++)] & 0xff);
        s2 += s1;
        s1 += (buf[(off++)] & 0xff);
        s2 += s1;
        s1 += (buf[(off++)] & 0xff);
        s2 += s1;
        s1 += (buf[(off++)] & 0xff);
        s2 += s1;
        s1 += (buf[(off++)] & 0xff);
        s2 += s1;
        s1 += (buf[(off++)] & 0xff);
        s2 += s1;
        s1 += (buf[(off++)] & 0xff);
        s2 += s1;
        s1 += (buf[(off++)] & 0xff);
        s2 += s1;
        s1 += (buf[(off++)] & 0xff);
        s2 += s1;
        s1 += (buf[(off++)] & 0xff);
        s2 += s1;
        s1 += (buf[(off++)] & 0xff);
        s2 += s1;
      }
      if (n != 0)
      {
        do
        {
          s1 += (buf[(off++)] & 0xff);
          s2 += s1;
        } while (--n != 0);
      }
      s1 %= 65521L;
      s2 %= 65521L;
    }
    return s2 << 16 | s1;
  }
}
