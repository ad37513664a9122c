/*
 * Static helpers for Firestore client code. They compare byte arrays and ByteStrings as unsigned
 * bytes, compare UTF-16 strings in code point order, and turn an RPC status into a
 * FirebaseFirestoreException. They also join repeated text with a separator, hex-encode bytes and
 * take the first element of an iterator. The methods share no state, and the one static field is
 * built once in the static initializer.
 */
package firestore.util;

import androidx.annotation.NonNull;

import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.protobuf.ByteString;

import io.grpc.StatusException;

import java.security.SecureRandom;
import java.util.Iterator;

import app.core2.RpcStatus;
import app.dispatch.TaskResultMapper;
import app.pipeline.FirestoreErrorCode;

public abstract class FirestoreUtil {
    public static final TaskResultMapper autoIdGenerator;

    /**
     * Consumes at most one element; an empty iterator yields null, the same result as a null first
     * element.
     */
    public static <T> T firstOrNull(@NonNull Iterator<T> iterator) {
        if (iterator.hasNext()) {
            return iterator.next();
        }
        return null;
    }

    /**
     * Compares bytes as unsigned values up to the shorter length, and then the shorter array wins.
     * For example, {1, (byte)0xFF} vs {1, 0x7F} gives 255 > 127 at index 1, so 1, where signed
     * bytes would give -1. {1, 2} vs {1, 2, 3} leaves the loop equal and returns -1.
     */
    public static int compareBytes(@NonNull byte[] left, @NonNull byte[] right) {
        int lessThan;
        int min = Math.min(left.length, right.length);
        int i = 0;
        while (true) {
            lessThan = -1;
            if (i >= min) break;
            int leftByte = left[i] & 0xFF;
            int rightByte = right[i] & 0xFF;
            if (leftByte < rightByte) {
                return -1;
            }
            if (leftByte > rightByte) {
                return 1;
            }
            ++i;
        }
        if (left.length < right.length) {
            return lessThan;
        }
        if (left.length == right.length) {
            return 0;
        }
        return 1;
    }

    /**
     * Same unsigned rule as compareBytes, reading through ByteString.byteAt and size.
     */
    public static int compareByteStrings(@NonNull ByteString left, @NonNull ByteString right) {
        int lessThan;
        int min = Math.min(left.size(), right.size());
        int i = 0;
        while (true) {
            lessThan = -1;
            if (i >= min) break;
            int leftByte = left.byteAt(i) & 0xFF;
            int rightByte = right.byteAt(i) & 0xFF;
            if (leftByte < rightByte) {
                return -1;
            }
            if (leftByte > rightByte) {
                return 1;
            }
            ++i;
        }
        if (left.size() < right.size()) {
            return lessThan;
        }
        if (left.size() == right.size()) {
            return 0;
        }
        return 1;
    }

    public static int compareUtf16Strings(@NonNull String s, @NonNull String s2) {
        // Identity shortcut; equal but distinct strings still go through the loop.
        if (s == s2) {
            return 0;
        }
        int length = Math.min(s.length(), s2.length());
        for (int i = 0; i < length; ++i) {
            char c = s.charAt(i);
            char c2 = s2.charAt(i);
            if (c == c2) continue;
            boolean leftSurrogate = Character.isSurrogate(c);
            boolean rightSurrogate = Character.isSurrogate(c2);
            if (leftSurrogate != rightSurrogate) {
                if (Character.isSurrogate(c)) {
                    return 1;
                }
                return -1;
            }
            // When both or neither char is a surrogate, plain char order agrees with code point
            // order.
            return Character.compare(c, c2);
        }
        // If the common prefix is equal, the shorter string sorts first.
        return Integer.compare((int)s.length(), (int)s2.length());
    }

    @NonNull
    public static FirebaseFirestoreException toFirestoreException(@NonNull RpcStatus status) {
        // The StatusException supplies the message text and is kept as the cause.
        StatusException statusException = new StatusException(status);
        String message = statusException.getMessage();
        // status.code.value selects the Firestore code, and a value missing from byValue falls
        // back to UNKNOWN.
        FirestoreErrorCode code = (FirestoreErrorCode) FirestoreErrorCode.byValue.get(status.code.value, FirestoreErrorCode.UNKNOWN);
        return new FirebaseFirestoreException(message, code, statusException);
    }

    /**
     * A count of 0 gives an empty builder, and (", ", "?", 3) gives "?, ?, ?". A negative count
     * still appends the item once, because only zero is tested.
     */
    public static StringBuilder repeatWithSeparator(@NonNull String separator, @NonNull CharSequence item, int count) {
        StringBuilder stringBuilder = new StringBuilder();
        if (count != 0) {
            stringBuilder.append(item);
            for (int i = 1; i < count; ++i) {
                stringBuilder.append(separator).append(item);
            }
        }
        return stringBuilder;
    }

    /**
     * Writes two lowercase hex digits per byte, high nibble first, keeping the leading zero: byte
     * 0x0A gives "0a" and byte -1 gives "ff".
     */
    @NonNull
    public static String toHexString(@NonNull ByteString bytes) {
        StringBuilder stringBuilder = new StringBuilder(bytes.size() * 2);
        for (int i = 0; i < bytes.size(); ++i) {
            byte value = bytes.byteAt(i);
            // Masking with 0xFF before the shift keeps the sign bits of a negative byte out of the
            // high digit.
            stringBuilder.append(Character.forDigit((value & 0xFF) >>> 4, 16));
            stringBuilder.append(Character.forDigit(value & 0xF, 16));
        }
        return stringBuilder.toString();
    }

    static {
        new SecureRandom();
        // Built once at class load, before any caller can read the field.
        autoIdGenerator = new TaskResultMapper(26);
    }
}
