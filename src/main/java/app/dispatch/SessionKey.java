/*
 * Holds ten immutable values describing a pair of entries, with value equality so keys can be
 * compared or stored in hashed collections. equals and hashCode cover the same ten fields, so keys
 * that are equal always have equal hash codes.
 */
package app.dispatch;

import playback.OnboardingDialogFragment;

import j$.util.Objects;

import mediasource.ScientificProofFragment;

public final class SessionKey {
  public final long startTime;

  public final OnboardingDialogFragment first;

  public final int firstFlags;

  /**
   * BundleWriter.invoke reads this together with first; when it is null, no totals are added for
   * the key.
   */
  public final ScientificProofFragment firstSource;

  public final long endTime;

  public final OnboardingDialogFragment second;

  public final int secondFlags;

  public final ScientificProofFragment secondSource;

  public final long lastSeen;

  public final long count;

  public SessionKey(long startTime,
                    OnboardingDialogFragment first,
                    int firstFlags,
                    ScientificProofFragment firstSource,
                    long endTime,
                    OnboardingDialogFragment second,
                    int secondFlags,
                    ScientificProofFragment secondSource,
                    long lastSeen,
                    long count) {
    this.startTime = startTime;
    this.first = first;
    this.firstFlags = firstFlags;
    this.firstSource = firstSource;
    this.endTime = endTime;
    this.second = second;
    this.secondFlags = secondFlags;
    this.secondSource = secondSource;
    this.lastSeen = lastSeen;
    this.count = count;
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) return true;
    // Exact class matching means a key never equals an instance of another type, even one with the
    // same field values.
    if (other == null || getClass() != other.getClass()) return false;
    final SessionKey t = (SessionKey) other;
    // Primitive fields are compared first as a cheap rejection; the object fields use null-safe
    // Objects.equals, so two null sources count as equal.
    return startTime == t.startTime &&
        firstFlags == t.firstFlags &&
        endTime == t.endTime &&
        secondFlags == t.secondFlags &&
        lastSeen == t.lastSeen &&
        count == t.count &&
        Objects.equals(first, t.first) &&
        Objects.equals(firstSource, t.firstSource) &&
        Objects.equals(second, t.second) &&
        Objects.equals(secondSource, t.secondSource);
  }

  @Override
  public int hashCode() {
    // Hashes exactly the fields equals compares; a field added to one must be added to the other
    // or hashed lookups break.
    return Objects.hash(startTime, first, firstFlags, firstSource, endTime, second, secondFlags, secondSource, lastSeen, count);
  }
}
