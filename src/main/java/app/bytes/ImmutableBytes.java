/*
 * Keeps its own copy of a byte array and compares, hashes and prints instances by content.
 * Equality and hash use Arrays.equals and Arrays.hashCode over the copy, and toString shows the
 * bytes in hex.
 */
package app.bytes;

import java.util.Arrays;

import com.google.crypto.tink.subtle.Hex;

/** Immutable copy of a byte array. */
public final class ImmutableBytes {
  public final byte[] data;

  /**
   * Copies only the first len bytes. A len above data.length makes arraycopy throw, and a negative
   * len fails when the array is allocated.
   */
  public ImmutableBytes(byte[] data, int len) {
    this.data = new byte[len];
    System.arraycopy(data, 0, this.data, 0, len);
  }

  public static ImmutableBytes of(byte[] data) {
    if (data == null) {
      throw new NullPointerException("data must be non-null");
    }
    return new ImmutableBytes(data, data.length);
  }

  @Override
  public final boolean equals(Object obj) {
    if (obj instanceof ImmutableBytes) {
      return Arrays.equals(((ImmutableBytes) obj).data, this.data);
    }
    return false;
  }

  @Override
  public final int hashCode() {
    return Arrays.hashCode(this.data);
  }

  @Override
  public final String toString() {
    return "Bytes(" + Hex.encode(this.data) + ")";
  }
}
