/*
 * Decodes Huffman-coded literal/length and distance symbols from a compressed bit stream into a
 * circular output window, using a state machine that can stop and resume. setTables installs the
 * two lookup tables and resets the state. inflate is then called repeatedly: each call pulls bytes
 * from the DeflateStream into a bit buffer held in InflateState, writes literals and
 * back-reference copies into InflateState.window, and returns through InflateState.flush when
 * input or window room runs out. The mode field records where decoding stopped, so the next call
 * resumes at the same symbol, and when room and input are plentiful inflate hands off to
 * inflateFast.
 */
package unnamed;

public final class InflateCodes {
    /**
     * Entry n is a mask of the low n bits (2^n - 1), so bitBuf & BIT_MASK[n] takes the next n bits
     * of the stream; valid indexes are 0 to 16.
     */
    private static final int[] BIT_MASK;

    /**
     * Decoder state, resumed at the top of inflate: 0 starts a symbol (possibly via the fast
     * path), 1 decodes a literal/length code, 2 reads length extra bits, 3 decodes a distance
     * code, 4 reads distance extra bits, 5 copies a match, 6 writes a literal, 7 handles end of
     * block, 8 is done, 9 is a data error; any other value returns -2.
     */
    public int mode;

    /**
     * Bytes of the current match still to copy: set from the table base in state 1, raised by the
     * extra bits in state 2 and counted down to zero in state 5.
     */
    public int copyLength;

    /**
     * Table currently being walked, either litTable or distTable; entries are triples of flags,
     * bits to drop and value, so entry k starts at array index 3k.
     */
    public int[] tree;

    /**
     * Entry index, not array index, of the table or sub-table currently being searched.
     */
    public int tree_index;

    /**
     * Number of bits the current lookup indexes with; starts at lookBits or distBits and becomes a
     * sub-table's width when a link entry is hit.
     */
    public int need;

    /**
     * Literal byte decoded in state 1, kept so state 6 can write it after waiting for window room.
     */
    public int lit;

    /**
     * Extra-bit count, taken from the low 4 bits of a length or distance entry.
     */
    public int bitsNeeded;

    /**
     * Match distance: the base from the distance entry plus its extra bits.
     */
    public int dist;

    /**
     * Index width of the top-level literal/length table.
     */
    public byte lookBits;

    /**
     * Index width of the top-level distance table.
     */
    public byte distBits;

    /**
     * Literal/length entries; the top-level table starts at entry litBase.
     */
    public int[] litTable;

    public int litBase;

    /**
     * Distance entries; the top-level table starts at entry distBase.
     */
    public int[] distTable;

    public int distBase;
    
    public InflateCodes() {
        this.tree_index = 0;
    }


    /**
     * Installs the tables for the next block and sets mode to 0, so decoding starts at a fresh
     * symbol; it must run before inflate for each set of tables, and state 0 fills tree in again.
     */
    public final void setTables(final int lookBits, final int distBits, final int[] litTable, final int litBase, final int[] distTable, final int distBase) {
        this.mode = 0;
        this.lookBits = (byte)lookBits;
        this.distBits = (byte)distBits;
        this.litTable = litTable;
        this.litBase = litBase;
        this.distTable = distTable;
        this.distBase = distBase;
        this.tree = null;
    }

    /**
     * Runs the state machine until a block ends, data is invalid or progress stalls, and returns
     * the status from InflateState.flush. Stream positions, the bit buffer and the write position
     * are copied into locals and stored back before every return and before each call out, because
     * inflateFast and flush read and change those shared fields. result keeps the caller's value
     * until a byte is read and is then 0, so a call that stalls without reading input reports what
     * it was given.
     */
    public final int inflate(final InflateState inflateState, final DeflateStream deflateStream, int result) {
        int inPos = deflateStream.inPos;
        int inAvail = deflateStream.inAvail;
        int bitBuf = inflateState.bitBuf;
        int bitCount = inflateState.bitCount;
        int rSize;
        int p_index;
        // rSize is the room the write pointer may fill before it must wrap: up to one byte short
        // of readPos when readPos is ahead, so a full window never looks empty, or else up to
        // windowEnd. Example: windowEnd 100, writePos 10, readPos 40 gives 29; writePos 60,
        // readPos 40 gives 40.
        if ((p_index = inflateState.writePos) < inflateState.readPos) {
            rSize = inflateState.readPos - p_index - 1;
        }
        else {
            rSize = inflateState.windowEnd - p_index;
        }
        while (true) {
            switch (this.mode) {
                case 0:
                    // The fast path makes no per-byte checks, so it is used only with room for 258
                    // bytes, the longest match DEFLATE allows, and 10 input bytes, enough for one
                    // full symbol with its extra bits.
                    if (rSize >= 258 && inAvail >= 10) {
                        inflateState.bitBuf = bitBuf;
                        inflateState.bitCount = bitCount;
                        deflateStream.inAvail = inAvail;
                        // totalIn must be advanced before inPos is stored, because it adds the
                        // bytes read since the stored position.
                        deflateStream.totalIn += inPos - deflateStream.inPos;
                        deflateStream.inPos = inPos;
                        inflateState.writePos = p_index;
                        result = inflateFast(this.lookBits, this.distBits, this.litTable, this.litBase, this.distTable, this.distBase, inflateState, deflateStream);
                        inPos = deflateStream.inPos;
                        inAvail = deflateStream.inAvail;
                        bitBuf = inflateState.bitBuf;
                        bitCount = inflateState.bitCount;
                        // inflateFast moved the write position, so the free room is recomputed.
                        if ((p_index = inflateState.writePos) < inflateState.readPos) {
                            rSize = inflateState.readPos - p_index - 1;
                        }
                        else {
                            rSize = inflateState.windowEnd - p_index;
                        }
                        if (result != 0) {
                            // A return of 1 from inflateFast is end of block; any other nonzero
                            // value is invalid data.
                            this.mode = ((result == 1) ? 7 : 9);
                            continue;
                        }
                    }
                    // Starts a slow decode of one literal/length symbol from the top-level table.
                    this.need = this.lookBits;
                    this.tree = this.litTable;
                    this.tree_index = this.litBase;
                    this.mode = 1;
                    // fall through: decode a literal/length code
                case 1: {
                    final int needBits = this.need;
                    // Reads whole bytes into the bit buffer, low bits first, until the lookup has
                    // enough bits; with no input left the state is saved and the call returns, so
                    // the next call resumes here.
                    while (bitCount < needBits) {
                        if (inAvail == 0) {
                            inflateState.bitBuf = bitBuf;
                            inflateState.bitCount = bitCount;
                            deflateStream.inAvail = inAvail;
                            deflateStream.totalIn += inPos - deflateStream.inPos;
                            deflateStream.inPos = inPos;
                            inflateState.writePos = p_index;
                            return inflateState.flush(deflateStream, result);
                        }
                        result = 0;
                        --inAvail;
                        bitBuf |= (deflateStream.input[inPos++] & 0xFF) << bitCount;
                        bitCount += 8;
                    }
                    // Indexes the table with the next need bits but drops only as many bits as the
                    // entry's code uses, because a code can be shorter than the index width.
                    final int node_index = (this.tree_index + (bitBuf & InflateCodes.BIT_MASK[needBits])) * 3;
                    bitBuf >>>= this.tree[node_index + 1];
                    bitCount -= this.tree[node_index + 1];
                    final int bits = this.tree[node_index];
                    // Flags of 0 mark a literal, whose byte value is in the third slot.
                    if (bits == 0) {
                        this.lit = this.tree[node_index + 2];
                        this.mode = 6;
                        continue;
                    }
                    // Flag 0x10 marks a length: the third slot is the base and the low 4 bits are
                    // the extra-bit count. Example: flags 0x12 with base 11 read 2 extra bits and
                    // give lengths 11 to 14.
                    if ((bits & 0x10) != 0x0) {
                        this.bitsNeeded = bits & 0xF;
                        this.copyLength = this.tree[node_index + 2];
                        this.mode = 2;
                        continue;
                    }
                    // Without 0x40 the entry links to a sub-table: its flags are the sub-table's
                    // index width and its third slot the offset from this entry. Example: entry
                    // 300 with offset 12 and flags 3 continues at entry 312 using 3 more bits.
                    if ((bits & 0x40) == 0x0) {
                        this.need = bits;
                        this.tree_index = node_index / 3 + this.tree[node_index + 2];
                        continue;
                    }
                    // 0x40 with 0x20 marks end of block; 0x40 alone is an invalid code.
                    if ((bits & 0x20) != 0x0) {
                        this.mode = 7;
                        continue;
                    }
                    this.mode = 9;
                    inflateState.bitBuf = bitBuf;
                    inflateState.bitCount = bitCount;
                    deflateStream.inAvail = inAvail;
                    deflateStream.totalIn += inPos - deflateStream.inPos;
                    deflateStream.inPos = inPos;
                    inflateState.writePos = p_index;
                    // -3 reports a data error, and mode 9 makes later calls report it again.
                    return inflateState.flush(deflateStream, -3);
                }
                case 2: {
                    final int needBits = this.bitsNeeded;
                    while (bitCount < needBits) {
                        if (inAvail == 0) {
                            inflateState.bitBuf = bitBuf;
                            inflateState.bitCount = bitCount;
                            deflateStream.inAvail = inAvail;
                            deflateStream.totalIn += inPos - deflateStream.inPos;
                            deflateStream.inPos = inPos;
                            inflateState.writePos = p_index;
                            return inflateState.flush(deflateStream, result);
                        }
                        result = 0;
                        --inAvail;
                        bitBuf |= (deflateStream.input[inPos++] & 0xFF) << bitCount;
                        bitCount += 8;
                    }
                    // Adds the extra bits to the base length, then sets up the distance lookup.
                    this.copyLength += (bitBuf & InflateCodes.BIT_MASK[needBits]);
                    bitBuf >>= needBits;
                    bitCount -= needBits;
                    this.need = this.distBits;
                    this.tree = this.distTable;
                    this.tree_index = this.distBase;
                    this.mode = 3;
                }
                // fall through: decode a distance code
                case 3: {
                    final int needBits = this.need;
                    while (bitCount < needBits) {
                        if (inAvail == 0) {
                            inflateState.bitBuf = bitBuf;
                            inflateState.bitCount = bitCount;
                            deflateStream.inAvail = inAvail;
                            deflateStream.totalIn += inPos - deflateStream.inPos;
                            deflateStream.inPos = inPos;
                            inflateState.writePos = p_index;
                            return inflateState.flush(deflateStream, result);
                        }
                        result = 0;
                        --inAvail;
                        bitBuf |= (deflateStream.input[inPos++] & 0xFF) << bitCount;
                        bitCount += 8;
                    }
                    // Distance entries have no literal case: 0x10 is a base with extra bits, a
                    // missing 0x40 is a sub-table link, and anything else is invalid.
                    final int node_index = (this.tree_index + (bitBuf & InflateCodes.BIT_MASK[needBits])) * 3;
                    bitBuf >>= this.tree[node_index + 1];
                    bitCount -= this.tree[node_index + 1];
                    final int bits = this.tree[node_index];
                    if ((bits & 0x10) != 0x0) {
                        this.bitsNeeded = bits & 0xF;
                        this.dist = this.tree[node_index + 2];
                        this.mode = 4;
                        continue;
                    }
                    if ((bits & 0x40) == 0x0) {
                        this.need = bits;
                        this.tree_index = node_index / 3 + this.tree[node_index + 2];
                        continue;
                    }
                    this.mode = 9;
                    inflateState.bitBuf = bitBuf;
                    inflateState.bitCount = bitCount;
                    deflateStream.inAvail = inAvail;
                    deflateStream.totalIn += inPos - deflateStream.inPos;
                    deflateStream.inPos = inPos;
                    inflateState.writePos = p_index;
                    return inflateState.flush(deflateStream, -3);
                }
                case 4: {
                    final int needBits = this.bitsNeeded;
                    while (bitCount < needBits) {
                        if (inAvail == 0) {
                            inflateState.bitBuf = bitBuf;
                            inflateState.bitCount = bitCount;
                            deflateStream.inAvail = inAvail;
                            deflateStream.totalIn += inPos - deflateStream.inPos;
                            deflateStream.inPos = inPos;
                            inflateState.writePos = p_index;
                            return inflateState.flush(deflateStream, result);
                        }
                        result = 0;
                        --inAvail;
                        bitBuf |= (deflateStream.input[inPos++] & 0xFF) << bitCount;
                        bitCount += 8;
                    }
                    this.dist += (bitBuf & InflateCodes.BIT_MASK[needBits]);
                    bitBuf >>= needBits;
                    bitCount -= needBits;
                    this.mode = 5;
                }
                // fall through: copy the match from the window
                case 5: {
                    // Source index of the match, moved back into the window when the distance
                    // reaches before its start. Example: windowEnd 32768, write position 5,
                    // distance 10 gives index 32763.
                    int i = p_index - this.dist;
                    while (i < 0) {
                        i += inflateState.windowEnd;
                    }
                    // Bytes are copied one at a time so that a distance shorter than the length
                    // repeats recent output; distance 1 with length 4 writes the previous byte
                    // four times.
                    while (this.copyLength != 0) {
                        // With no room, the write pointer first wraps to 0 if it hit windowEnd and
                        // readPos is not 0 (wrapping onto readPos 0 would make a full window look
                        // empty), then flush is tried to free space; only if the window is still
                        // full is the state saved and the call returned, with copyLength kept so
                        // the copy resumes.
                        if (rSize == 0) {
                            if (p_index == inflateState.windowEnd && inflateState.readPos != 0) {
                                p_index = 0;
                                if (p_index < inflateState.readPos) {
                                    rSize = inflateState.readPos - p_index - 1;
                                }
                                else {
                                    rSize = inflateState.windowEnd - p_index;
                                }
                            }
                            if (rSize == 0) {
                                inflateState.writePos = p_index;
                                result = inflateState.flush(deflateStream, result);
                                if ((p_index = inflateState.writePos) < inflateState.readPos) {
                                    rSize = inflateState.readPos - p_index - 1;
                                }
                                else {
                                    rSize = inflateState.windowEnd - p_index;
                                }
                                if (p_index == inflateState.windowEnd && inflateState.readPos != 0) {
                                    p_index = 0;
                                    if (p_index < inflateState.readPos) {
                                        rSize = inflateState.readPos - p_index - 1;
                                    }
                                    else {
                                        rSize = inflateState.windowEnd - p_index;
                                    }
                                }
                                if (rSize == 0) {
                                    inflateState.bitBuf = bitBuf;
                                    inflateState.bitCount = bitCount;
                                    deflateStream.inAvail = inAvail;
                                    deflateStream.totalIn += inPos - deflateStream.inPos;
                                    deflateStream.inPos = inPos;
                                    inflateState.writePos = p_index;
                                    return inflateState.flush(deflateStream, result);
                                }
                            }
                        }
                        inflateState.window[p_index++] = inflateState.window[i++];
                        --rSize;
                        // The source index wraps on its own, apart from the destination.
                        if (i == inflateState.windowEnd) {
                            i = 0;
                        }
                        --this.copyLength;
                    }
                    // Match complete; decoding moves on to the next symbol.
                    this.mode = 0;
                    continue;
                }
                case 6: {
                    // Same room handling as the match copy; the literal waits in lit until it can
                    // be written.
                    if (rSize == 0) {
                        if (p_index == inflateState.windowEnd && inflateState.readPos != 0) {
                            p_index = 0;
                            if (p_index < inflateState.readPos) {
                                rSize = inflateState.readPos - p_index - 1;
                            }
                            else {
                                rSize = inflateState.windowEnd - p_index;
                            }
                        }
                        if (rSize == 0) {
                            inflateState.writePos = p_index;
                            result = inflateState.flush(deflateStream, result);
                            if ((p_index = inflateState.writePos) < inflateState.readPos) {
                                rSize = inflateState.readPos - p_index - 1;
                            }
                            else {
                                rSize = inflateState.windowEnd - p_index;
                            }
                            if (p_index == inflateState.windowEnd && inflateState.readPos != 0) {
                                p_index = 0;
                                if (p_index < inflateState.readPos) {
                                    rSize = inflateState.readPos - p_index - 1;
                                }
                                else {
                                    rSize = inflateState.windowEnd - p_index;
                                }
                            }
                            if (rSize == 0) {
                                inflateState.bitBuf = bitBuf;
                                inflateState.bitCount = bitCount;
                                deflateStream.inAvail = inAvail;
                                deflateStream.totalIn += inPos - deflateStream.inPos;
                                deflateStream.inPos = inPos;
                                inflateState.writePos = p_index;
                                return inflateState.flush(deflateStream, result);
                            }
                        }
                    }
                    result = 0;
                    inflateState.window[p_index++] = (byte)this.lit;
                    --rSize;
                    this.mode = 0;
                    continue;
                }
                case 7: {
                    // Eight or more buffered bits mean a whole byte was read past the end-of-block
                    // code, so it is given back to the input for whatever reads next.
                    if (bitCount > 7) {
                        bitCount -= 8;
                        ++inAvail;
                        --inPos;
                    }
                    inflateState.writePos = p_index;
                    result = inflateState.flush(deflateStream, result);
                    p_index = inflateState.writePos;
                    // Window bytes are still pending, so the call returns and re-enters this state
                    // until flush has drained them all.
                    if (inflateState.readPos != inflateState.writePos) {
                        inflateState.bitBuf = bitBuf;
                        inflateState.bitCount = bitCount;
                        deflateStream.inAvail = inAvail;
                        deflateStream.totalIn += inPos - deflateStream.inPos;
                        deflateStream.inPos = inPos;
                        inflateState.writePos = p_index;
                        return inflateState.flush(deflateStream, result);
                    }
                    this.mode = 8;
                }
                // fall through: all output written
                case 8: {
                    inflateState.bitBuf = bitBuf;
                    inflateState.bitCount = bitCount;
                    deflateStream.inAvail = inAvail;
                    deflateStream.totalIn += inPos - deflateStream.inPos;
                    deflateStream.inPos = inPos;
                    inflateState.writePos = p_index;
                    // 1 reports that the block finished.
                    return inflateState.flush(deflateStream, 1);
                }
                case 9: {
                    inflateState.bitBuf = bitBuf;
                    inflateState.bitCount = bitCount;
                    deflateStream.inAvail = inAvail;
                    deflateStream.totalIn += inPos - deflateStream.inPos;
                    deflateStream.inPos = inPos;
                    inflateState.writePos = p_index;
                    return inflateState.flush(deflateStream, -3);
                }
                default: {
                    inflateState.bitBuf = bitBuf;
                    inflateState.bitCount = bitCount;
                    deflateStream.inAvail = inAvail;
                    deflateStream.totalIn += inPos - deflateStream.inPos;
                    deflateStream.inPos = inPos;
                    inflateState.writePos = p_index;
                    // -2 reports an unknown mode.
                    return inflateState.flush(deflateStream, -2);
                }
            }
        }
    }

    /**
     * Decodes symbols straight into the window while at least 258 bytes of room and 10 input bytes
     * remain, returning 0 when either limit is reached, 1 at end of block and -3 on an invalid
     * code. It works on its own copies of the positions and bit buffer, and on every exit gives
     * back whole unused bytes from the bit buffer and stores the state, so inflate can continue
     * from the exact bit.
     */
    private static int inflateFast(final int litBits, final int distBits, final int[] litTable, final int litBase, final int[] distTable, final int distBase, final InflateState inflateState, final DeflateStream deflateStream) {
        int inPos = deflateStream.inPos;
        int inAvail = deflateStream.inAvail;
        int bitBuf = inflateState.bitBuf;
        int bitCount = inflateState.bitCount;
        int p_index;
        int rSize;
        if ((p_index = inflateState.writePos) < inflateState.readPos) {
            rSize = inflateState.readPos - p_index - 1;
        }
        else {
            rSize = inflateState.windowEnd - p_index;
        }
        // Masks for the top-level index widths, computed once outside the loop.
        final int litMask = InflateCodes.BIT_MASK[litBits];
        final int distMask = InflateCodes.BIT_MASK[distBits];
        fast:
        do {
            // Buffer enough bits for a length code and its extra bits
            while (bitCount < 20) {
                // Input is read without checking inAvail; the loop condition keeps at least 10
                // bytes on hand for each symbol.
                --inAvail;
                bitBuf |= (deflateStream.input[inPos++] & 0xFF) << bitCount;
                bitCount += 8;
            }
            int index = bitBuf & litMask;
            int node = (litBase + index) * 3;
            int bits;
            // Common case: a literal found in the top-level table is written at once.
            if ((bits = litTable[node]) == 0) {
                bitBuf >>= litTable[node + 1];
                bitCount -= litTable[node + 1];
                inflateState.window[p_index++] = (byte)litTable[node + 2];
                --rSize;
                continue;
            }
            // Follows sub-table links until a literal, length, end or invalid entry is reached.
            do {
                bitBuf >>= litTable[node + 1];
                bitCount -= litTable[node + 1];
                if ((bits & 0x10) != 0x0) {
                    bits &= 0xF;
                    // Length is the base plus the extra bits.
                    int length = litTable[node + 2] + (bitBuf & InflateCodes.BIT_MASK[bits]);
                    bitBuf >>= bits;
                    bitCount -= bits;
                    // Refills to 15 bits for the distance lookup.
                    while (bitCount < 15) {
                        --inAvail;
                        bitBuf |= (deflateStream.input[inPos++] & 0xFF) << bitCount;
                        bitCount += 8;
                    }
                    index = bitBuf & distMask;
                    node = (distBase + index) * 3;
                    bits = distTable[node];
                    while (true) {
                        bitBuf >>= distTable[node + 1];
                        bitCount -= distTable[node + 1];
                        if ((bits & 0x10) != 0x0) {
                            bits &= 0xF;
                            // The distance extra bits may need one more refill.
                            while (bitCount < bits) {
                                --inAvail;
                                bitBuf |= (deflateStream.input[inPos++] & 0xFF) << bitCount;
                                bitCount += 8;
                            }
                            final int distance = distTable[node + 2] + (bitBuf & InflateCodes.BIT_MASK[bits]);
                            bitBuf >>= bits;
                            bitCount -= bits;
                            // Room is charged for the whole match up front; the copy below never
                            // checks it.
                            rSize -= length;
                            int from;
                            // The source lies behind the write position without wrapping.
                            if (p_index >= distance) {
                                from = p_index - distance;
                                // The first two bytes are copied at once. With distance 1 the
                                // source overlaps the destination, and System.arraycopy copies as
                                // if through a temporary array, so it would not repeat the byte;
                                // that case copies byte by byte.
                                if (p_index - from > 0 && 2 > p_index - from) {
                                    inflateState.window[p_index++] = inflateState.window[from++];
                                    inflateState.window[p_index++] = inflateState.window[from++];
                                    length -= 2;
                                }
                                else {
                                    System.arraycopy(inflateState.window, from, inflateState.window, p_index, 2);
                                    p_index += 2;
                                    from += 2;
                                    length -= 2;
                                }
                            }
                            else {
                                // The source lies before the window start, so it wraps to the end;
                                // tail counts the source bytes left before windowEnd. Example:
                                // windowEnd 32768, write position 4, distance 10 gives from 32762
                                // and tail 6; a length of 9 copies those 6 and then 3 from index
                                // 0.
                                from = p_index - distance;
                                do {
                                    from += inflateState.windowEnd;
                                } while (from < 0);
                                int tail = inflateState.windowEnd - from;
                                if (length > tail) {
                                    length -= tail;
                                    if (p_index - from > 0 && tail > p_index - from) {
                                        do {
                                            inflateState.window[p_index++] = inflateState.window[from++];
                                        } while (--tail != 0);
                                    }
                                    else {
                                        System.arraycopy(inflateState.window, from, inflateState.window, p_index, tail);
                                        p_index += tail;
                                    }
                                    from = 0;
                                }
                            }
                            // The remaining bytes are copied one by one when the source is closer
                            // behind than the length, so overlapping runs repeat; otherwise they
                            // go in one arraycopy.
                            if (p_index - from > 0 && length > p_index - from) {
                                do {
                                    inflateState.window[p_index++] = inflateState.window[from++];
                                } while (--length != 0);
                            }
                            else {
                                System.arraycopy(inflateState.window, from, inflateState.window, p_index, length);
                                p_index += length;
                            }
                            // Next symbol; the outer loop condition rechecks room and input.
                            continue fast;
                        }
                        if ((bits & 0x40) != 0x0) {
                            break;
                        }
                        // Distance sub-table link: the offset from the current entry plus the next
                        // bits.
                        index += distTable[node + 2];
                        index += bitBuf & InflateCodes.BIT_MASK[bits];
                        node = (distBase + index) * 3;
                        bits = distTable[node];
                    }
                    // Invalid distance code
                    int back = deflateStream.inAvail - inAvail;
                    back = ((bitCount >> 3 < back) ? (bitCount >> 3) : back);
                    inAvail += back;
                    inPos -= back;
                    bitCount -= back << 3;
                    inflateState.bitBuf = bitBuf;
                    inflateState.bitCount = bitCount;
                    deflateStream.inAvail = inAvail;
                    deflateStream.totalIn += inPos - deflateStream.inPos;
                    deflateStream.inPos = inPos;
                    inflateState.writePos = p_index;
                    return -3;
                }
                if ((bits & 0x40) != 0x0) {
                    if ((bits & 0x20) != 0x0) {
                        // End of block
                        int back = deflateStream.inAvail - inAvail;
                        back = ((bitCount >> 3 < back) ? (bitCount >> 3) : back);
                        inAvail += back;
                        inPos -= back;
                        bitCount -= back << 3;
                        inflateState.bitBuf = bitBuf;
                        inflateState.bitCount = bitCount;
                        deflateStream.inAvail = inAvail;
                        deflateStream.totalIn += inPos - deflateStream.inPos;
                        deflateStream.inPos = inPos;
                        inflateState.writePos = p_index;
                        return 1;
                    }
                    int back = deflateStream.inAvail - inAvail;
                    back = ((bitCount >> 3 < back) ? (bitCount >> 3) : back);
                    inAvail += back;
                    inPos -= back;
                    bitCount -= back << 3;
                    inflateState.bitBuf = bitBuf;
                    inflateState.bitCount = bitCount;
                    deflateStream.inAvail = inAvail;
                    deflateStream.totalIn += inPos - deflateStream.inPos;
                    deflateStream.inPos = inPos;
                    inflateState.writePos = p_index;
                    return -3;
                }
                // Literal/length sub-table link, resolved the same way as for distances.
                index += litTable[node + 2];
                index += bitBuf & InflateCodes.BIT_MASK[bits];
                node = (litBase + index) * 3;
            } while ((bits = litTable[node]) != 0);
            // Reached when a sub-table walk ends on a literal.
            bitBuf >>= litTable[node + 1];
            bitCount -= litTable[node + 1];
            inflateState.window[p_index++] = (byte)litTable[node + 2];
            --rSize;
        } while (rSize >= 258 && inAvail >= 10);
        // Normal exit on low room or input: unread whole bytes are returned as on the other exits,
        // and 0 lets inflate continue in its slow states.
        int back = deflateStream.inAvail - inAvail;
        back = ((bitCount >> 3 < back) ? (bitCount >> 3) : back);
        inAvail += back;
        inPos -= back;
        bitCount -= back << 3;
        inflateState.bitBuf = bitBuf;
        inflateState.bitCount = bitCount;
        deflateStream.inAvail = inAvail;
        deflateStream.totalIn += inPos - deflateStream.inPos;
        deflateStream.inPos = inPos;
        inflateState.writePos = p_index;
        return 0;
    }
    
    static {
        BIT_MASK = new int[] { 0, 1, 3, 7, 15, 31, 63, 127, 255, 511, 1023, 2047, 4095, 8191, 16383, 32767, 65535 };
    }
}
