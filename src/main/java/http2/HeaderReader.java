/*
 * Decodes HTTP/2 HPACK header data read through a ContinuationSource. readInt and readString
 * decode prefixed integers and optionally Huffman-coded strings, getHeader resolves an index
 * against the static names and then the dynamic entries, and insert and evict keep those entries
 * under maxSizeLimit. Dynamic entries fill the entries array from its end, newest at
 * nextEntryIndex + 1 and oldest in the last slot, while every inserted field is also appended to
 * dynamicTable whether or not it fits.
 */
package http2;

import util.FunctionHolder;
import stream.BufferedSource;
import stream.ByteString;
import stream.Streams;
import tree.Node;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

public final class HeaderReader {

    public int entryCount;

    public final ArrayList dynamicTable;

    public HeaderField[] entries;

    public final BufferedSource source;

    /**
     * Slot the next insert fills; only slots after it hold live entries.
     */
    public int nextEntryIndex;

    public int maxSizeLimit;

    public int tableSize;

    public int maxSize;

    public HeaderReader(ContinuationSource continuation) {
        this.dynamicTable = new ArrayList();
        this.entries = new HeaderField[8];
        this.nextEntryIndex = 7;
        this.entryCount = 0;
        this.tableSize = 0;
        this.maxSize = 4096;
        this.maxSizeLimit = 4096;
        this.source = Streams.buffer(continuation);
    }

    public final ByteString getHeader(int index) throws IOException {
        if (index >= 0 && index <= StaticHeaderTable.NAMES.length - 1) {
            return StaticHeaderTable.NAMES[index].name;
        }
        // Indexes past the static names count from the newest dynamic entry; with nextEntryIndex
        // 5, the first index after the static names maps to slot 6, the newest entry.
        int dynamicIndex = this.nextEntryIndex + 1 + (index - StaticHeaderTable.NAMES.length);
        if (dynamicIndex >= 0 && dynamicIndex < this.entries.length) {
            return this.entries[dynamicIndex].name;
        }
        throw new IOException("Header index too large " + (index + 1));
    }

    // A set high bit on the first byte marks a Huffman-coded string.
    public final ByteString readString() throws EOFException {
        BufferedSource source = this.source;
        byte firstByte = source.readByte();
        int i = 0;
        boolean huffmanCoded = (firstByte & 0x80) == 128;
        int length = readInt(firstByte & 0xff, 127);
        if (huffmanCoded) {
            HuffmanDecoder decoder = HuffmanDecoder.INSTANCE;
            long byteCount = length;
            source.require(byteCount);
            byte[] encoded = source.buffer.readByteArray(byteCount);
            ByteArrayOutputStream bArrayOutputStream = new ByteArrayOutputStream();
            Node root = decoder.root;
            Node node = root;
            int current = 0;
            int bitCount = 0;
            for (; i < encoded.length; i++) {
                current = current << 8 | encoded[i] & 0xff;
                bitCount += 8;
                while (bitCount >= 8) {
                    // Each step descends by the next 8 bits; a leaf emits its symbol and subtracts
                    // its own bits count instead of 8, so unused bits of that byte begin the next
                    // symbol.
                    node = ((Node[]) node.children)[current >>> bitCount - 8 & 0xff];
                    if ((Node[]) node.children == null) {
                        bArrayOutputStream.write(node.symbol);
                        bitCount -= node.bits;
                        node = root;
                        continue;
                    }
                    bitCount -= 8;
                }
            }
            // Remaining bits shorter than a byte are padding unless they complete a symbol.
            while (bitCount > 0) {
                // Left-aligns the leftover bits into a byte for a last lookup; a symbol is emitted
                // only when its leaf fits within those bits.
                Node child = ((Node[]) node.children)[current << 8 - bitCount & 0xff];
                Node[] children = (Node[]) child.children;
                int bits = child.bits;
                if (children != null || bits > bitCount) {
                    break;
                }
                bArrayOutputStream.write(child.symbol);
                bitCount -= bits;
                node = root;
            }
            byte[] decoded = bArrayOutputStream.toByteArray();
            ByteString empty = ByteString.EMPTY;
            return FunctionHolder.ofBytes(decoded);
        }
        return source.readByteString(length);
    }

    // Decodes an integer stored in the low bits of firstByte, continued in 7-bit groups.
    public final int readInt(int firstByte, int prefixMask) throws EOFException {
        int prefix = firstByte & prefixMask;
        if (prefix < prefixMask) {
            return prefix;
        }
        int shift = 0;
        while (true) {
            byte readByte = source.readByte();
            int value = readByte & 0xff;
            if ((readByte & 0x80) == 0) {
                // Example: a full 5-bit prefix (mask 31) followed by bytes 0x9a and 0x0a first
                // adds 26, then returns 57 + (10 << 7) = 1337.
                return prefixMask + (value << shift);
            }
            prefixMask += (readByte & 0x7f) << shift;
            shift += 7;
        }
    }

    public final void insert(HeaderField entry) {
        int entrySize = entry.size;
        this.dynamicTable.add(entry);
        int limit = maxSizeLimit;
        // An entry larger than the whole limit empties the table and is not stored.
        if (entrySize > limit) {
            Arrays.fill(this.entries, null);
            this.nextEntryIndex = this.entries.length - 1;
            this.entryCount = 0;
            this.tableSize = 0;
        } else {
            // Frees only the excess; tableSize 4000 plus a 200-byte entry under a 4096 limit
            // evicts at least 104 bytes.
            evict(tableSize + entrySize - limit);
            int tableSize = this.entryCount + 1;
            HeaderField[] array = this.entries;
            if (tableSize > array.length) {
                // Doubling copies the old entries into the upper half: 8 full slots become 16, the
                // old entries sit in slots 8 to 15, and the new entry goes to slot 7.
                HeaderField[] newArray = new HeaderField[array.length * 2];
                System.arraycopy(array, 0, newArray, this.entries.length, this.entries.length);
                this.nextEntryIndex = this.entries.length - 1;
                this.entries = newArray;
            }
            int index = this.nextEntryIndex;
            this.nextEntryIndex = (index - 1);
            this.entries[index] = entry;
            this.entryCount += 1;
            this.tableSize += entrySize;
        }
    }

    // Drops the oldest entries until enough bytes are freed and returns how many were dropped.
    public final int evict(int bytesToRecover) {
        int newCount = 0;
        if (bytesToRecover > 0) {
            // Walks from the oldest entry at the end toward newer ones, dropping whole entries, so
            // it may free more bytes than asked.
            for (int i2 = this.entries.length - 1; i2 >= this.nextEntryIndex && bytesToRecover > 0; i2--) {
                int j = this.entries[i2].size;
                bytesToRecover -= j;
                this.tableSize -= j;
                this.entryCount -= 1;
                newCount++;
            }
            HeaderField[] array = this.entries;
            int nextEntryIndex = this.nextEntryIndex;
            // Shifts the surviving entries toward the end by the number dropped so the oldest
            // stays in the last slot; with live slots 5 to 7 and one drop, slots 5 and 6 move to 6
            // and 7 and nextEntryIndex becomes 5.
            System.arraycopy(array, nextEntryIndex + 1, array, nextEntryIndex + 1 + newCount, this.entryCount);
            this.nextEntryIndex += newCount;
        }
        return newCount;
    }
}
