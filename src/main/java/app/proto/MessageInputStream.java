/*
 * Streams a held message. Until the first read the message is kept as it is. A bulk read whose len
 * covers c(null) writes it through e straight into the caller's array. Any other read wraps the
 * bytes from d() in a ByteArrayInputStream. Every path clears the message field, so later reads
 * use only the buffer.
 */
package app.proto;

import com.google.protobuf.g0_2;
import com.google.protobuf.l1_2;
import com.google.protobuf.s_2;
import com.google.protobuf.u_2;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Logger;

import rpc.SizedStream;

public final class MessageInputStream extends InputStream implements SizedStream {
    public ByteArrayInputStream buffer;
    public g0_2 message;
    public final l1_2 schema;

    public MessageInputStream(g0_2 message, l1_2 schema) {
        this.message = message;
        this.schema = schema;
    }

    @Override
    public final int available() {
        // While a message is pending, the count is c(null) rather than what the buffer holds.
        g0_2 currMessage = message;
        if (currMessage != null) {
            return currMessage.c(null);
        }
        if (buffer != null) {
            return buffer.available();
        }
        return 0;
    }

    @Override
    public final int read() {
        if (message != null) {
            buffer = new ByteArrayInputStream(message.d());
            message = null;
        }
        if (buffer != null) {
            return buffer.read();
        }
        return -1;
    }

    @Override
    public final int read(byte[] b, int off, int len) throws IOException {
        g0_2 currMessage = message;
        if (currMessage != null) {
            int size = currMessage.c(null);
            // A zero c(null) ends the stream at once: both fields are cleared, so this read and
            // all later reads return -1.
            if (size == 0) {
                message = null;
                buffer = null;
                return -1;
            } else if (len >= size) {
                // The whole message fits, so it is written straight into the caller's array
                Logger logger = u_2.d;
                s_2 codedBldr = new s_2(b, off, size);
                message.e(codedBldr);
                // A nonzero Y() after e means the region b[off..off+size) was not filled exactly,
                // and that is thrown instead of returning a short count.
                if (codedBldr.Y() != 0) {
                    throw new IllegalStateException("Did not write as much data as expected.");
                }
                message = null;
                buffer = null;
                return size;
            } else {
                // When len is smaller than c(null), the bytes from d() are buffered so the rest
                // can be handed out over several reads.
                buffer = new ByteArrayInputStream(message.d());
                message = null;
            }
        }
        if (buffer != null) {
            return buffer.read(b, off, len);
        } else {
            return -1;
        }
    }
}
