package unnamed;

// Builds the decoding tables that InflateCodes walks from the code lengths
// of a canonical Huffman code (RFC 1951, 3.2.2). An entry is a triple at
// index * 3: its operation, the bits it uses and its value. Operations:
// 0 a literal; 16 + n a length or distance base with n extra bits; 96 the
// end of the block; 64 an invalid code; below 64 a link to a sub-table of
// that many further bits, whose value is the offset from the entry.
public final class InflateTables
{
    // Bases and extra bits of the length and distance codes (RFC 1951, 3.2.5).
    private static final int[] LENGTH_BASE = new int[29];
    private static final int[] LENGTH_EXTRA = new int[29];
    private static final int[] DIST_BASE = new int[30];
    private static final int[] DIST_EXTRA = new int[30];

    static
    {
        int base = 3;
        for (int i = 0; i < 28; i++)
        {
            LENGTH_EXTRA[i] = (i < 8) ? 0 : (i >> 2) - 1;
            LENGTH_BASE[i] = base;
            base += 1 << LENGTH_EXTRA[i];
        }
        LENGTH_BASE[28] = 258;
        base = 1;
        for (int i = 0; i < 30; i++)
        {
            DIST_EXTRA[i] = (i < 4) ? 0 : (i >> 1) - 1;
            DIST_BASE[i] = base;
            base += 1 << DIST_EXTRA[i];
        }
    }

    // Returns the table of the count code lengths in lens from start, with
    // rootBits bits in the first lookup, or null if the lengths are
    // over-subscribed. Codes that the lengths leave out are invalid.
    public static int[] build(int[] lens, int start, int count, int rootBits,
        boolean distances)
    {
        int[] lengthCount = new int[16];
        for (int sym = 0; sym < count; sym++)
        {
            lengthCount[lens[start + sym]]++;
        }
        lengthCount[0] = 0;

        int[] nextCode = new int[16];
        int code = 0;
        int unused = 1;
        for (int len = 1; len < 16; len++)
        {
            unused = (unused << 1) - lengthCount[len];
            if (unused < 0) { return null; }
            code = (code + lengthCount[len - 1]) << 1;
            nextCode[len] = code;
        }

        // Reverse each code, since the bits arrive from the lowest one, and
        // size a sub-table under each root entry that longer codes share.
        int rootSize = 1 << rootBits;
        int rootMask = rootSize - 1;
        int[] reversed = new int[count];
        int[] subBits = new int[rootSize];
        for (int sym = 0; sym < count; sym++)
        {
            int len = lens[start + sym];
            if (len == 0) { continue; }
            int c = nextCode[len]++;
            for (int i = 0; i < len; i++)
            {
                reversed[sym] = (reversed[sym] << 1) | (c & 1);
                c >>= 1;
            }
            if (len > rootBits)
            {
                int root = reversed[sym] & rootMask;
                subBits[root] = Math.max(subBits[root], len - rootBits);
            }
        }

        int size = rootSize;
        int[] subStart = new int[rootSize];
        for (int root = 0; root < rootSize; root++)
        {
            if (subBits[root] > 0)
            {
                subStart[root] = size;
                size += 1 << subBits[root];
            }
        }
        int[] table = new int[size * 3];
        for (int i = 0; i < size; i++)
        {
            table[i * 3] = 64;
        }
        for (int root = 0; root < rootSize; root++)
        {
            if (subBits[root] > 0)
            {
                setEntry(table, root, subBits[root], rootBits, subStart[root] - root);
            }
        }

        for (int sym = 0; sym < count; sym++)
        {
            int len = lens[start + sym];
            if (len == 0) { continue; }
            int op;
            int value = 0;
            if (distances)
            {
                op = (sym < 30) ? 16 + DIST_EXTRA[sym] : 64;
                value = (sym < 30) ? DIST_BASE[sym] : 0;
            }
            else if (sym < 256) { op = 0; value = sym; }
            else if (sym == 256) { op = 96; }
            else if (sym < 286)
            {
                op = 16 + LENGTH_EXTRA[sym - 257];
                value = LENGTH_BASE[sym - 257];
            }
            else { op = 64; }

            // Fill every entry whose low bits are the code.
            if (len <= rootBits)
            {
                for (int i = reversed[sym]; i < rootSize; i += 1 << len)
                {
                    setEntry(table, i, op, len, value);
                }
            }
            else
            {
                int root = reversed[sym] & rootMask;
                for (int i = reversed[sym] >> rootBits; i < (1 << subBits[root]);
                    i += 1 << (len - rootBits))
                {
                    setEntry(table, subStart[root] + i, op, len - rootBits, value);
                }
            }
        }
        return table;
    }

    private static void setEntry(int[] table, int index, int op, int bits, int value)
    {
        table[index * 3] = op;
        table[index * 3 + 1] = bits;
        table[index * 3 + 2] = value;
    }
}
