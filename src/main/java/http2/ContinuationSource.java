/*
 * Reads an HTTP/2 header block across the CONTINUATION frames that follow it, presenting their
 * payloads as one stream. read relies on left, padding, flags and streamId describing the current
 * frame: it serves bytes until left is zero, skips padding, then stops at END_HEADERS or parses
 * the next 9-byte frame header.
 */
package http2;

import stream.Buffer;
import stream.BufferedSource;
import stream.Source;
import stream.Timeout;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class ContinuationSource implements Source {

    public int length;

    public byte flags;

    public int streamId;

    public int left;

    public short padding;

    public final BufferedSource source;

    public ContinuationSource(BufferedSource source) {
        this.source = source;
    }

    @Override
    public final Timeout timeout() {
        return this.source.source.timeout();
    }

    /**
     * Does nothing, so closing this source leaves the underlying source open.
     */
    @Override
    public final void close() {
    }

    // Reads the current frame's payload, then moves on to the following CONTINUATION frame headers.
    @Override
    public final long read(Buffer sink, long byteCount) throws IOException {
        byte type;
        while (true) {
            int remaining = this.left;
            BufferedSource source = this.source;
            if (remaining != 0) {
                // Never reads past the current payload; a request for 100 bytes with left at 30
                // reads at most 30.
                long read = source.read(sink, Math.min(byteCount, remaining));
                if (read != -1L) {
                    this.left -= (int) read;
                    return read;
                }
                return -1L;
            }
            source.skip(this.padding);
            this.padding = 0;
            // Flag 0x4 is END_HEADERS, so the block ends once the last frame's payload and padding
            // are consumed.
            if ((this.flags & 4) != 0) {
                return -1L;
            }
            int previousStreamId = this.streamId;
            this.length = this.left = FrameReader.readMedium(source);
            type = (byte) (source.readByte() & 255);
            this.flags = (byte) (source.readByte() & 255);
            Logger logger = FrameReader.logger;
            if (logger.isLoggable(Level.FINE)) {
                logger.fine(FrameLog.format(true, this.streamId, this.length, type, this.flags));
            }
            int streamId = this.streamId = source.readInt() & Integer.MAX_VALUE;
            // Type 9 is CONTINUATION; any other type ends the loop and fails, as does a change of
            // stream id.
            if (type != 9) {
                break;
            }
            if (streamId != previousStreamId) {
                FrameReader.fail("TYPE_CONTINUATION streamId changed");
                throw null;
            }
        }
        FrameReader.fail("%s != TYPE_CONTINUATION", type);
        throw null;
    }
}
