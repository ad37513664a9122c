/*
 * Writes caption samples as serialized bundles to a track output, and separately adds per-source
 * amounts into two totals maps. The method decides what owner must be. accept casts owner to a cue
 * sample output and uses offset and flags as the timestamp base and the sample flags. invoke casts
 * owner to a SessionKey and uses offset and flags as the amounts to add, so each instance has to
 * be built with the constructor that matches the method called on it.
 */
package app.dispatch;

import android.os.Bundle;
import android.os.Parcel;

import bundling.BundleConverter;

import common.DataBuffer;
import common.PurchaseClickListener;
import common.ValueConsumer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import mediasource.ScientificProofFragment;

public final class BundleWriter implements PurchaseClickListener, ValueConsumer {

  /**
   * Either a CueSampleOutput or a SessionKey, depending on the constructor; calling the other
   * method's cast on it fails with ClassCastException.
   */
  public final Object owner;

  public final int flags;

  public final long offset;

  public BundleWriter(SessionKey owner, int flags, long offset, final long count) {
    this.owner = owner;
    this.flags = flags;
    this.offset = offset;
  }

  /** Encodes the cues of a sample into a bundle and writes it as one sample. */
  @Override
  public void accept(Object o) {
    {
      captions.CueSampleOutput owner = (captions.CueSampleOutput) this.owner;
      captions.SampleInfo currentSample = (captions.SampleInfo) o;
      // Fails fast with a NullPointerException when the owner has no format, before any bytes are
      // written.
      owner.format.getClass();
      Collection cues = currentSample.cues;
      long bytesWritten =
          currentSample.durationUs;
      BundleConverter supplier = new BundleConverter(9);
      // Sized to the cue count; each cue becomes one Bundle through the converter, so an empty cue
      // list yields an empty list under "c".
      ArrayList<Bundle> bundleCollection = new ArrayList<Bundle>(cues.size());
      for (Object cue : cues) {
        bundleCollection.add((Bundle) supplier.apply(cue));
      }
      Bundle bundle = new Bundle();
      bundle.putParcelableArrayList("c", bundleCollection);
      bundle.putLong("d", bytesWritten);
      // The bundle is flattened through a pooled Parcel, which is recycled once its bytes have
      // been taken.
      Parcel parcel = Parcel.obtain();
      parcel.writeBundle(bundle);
      byte[] bytes = parcel.marshall();
      parcel.recycle();
      {
        DataBuffer encoderBuffer = owner.buffer;
        encoderBuffer.getClass();
        // The owner's shared buffer is refilled with these bytes and handed to the output as the
        // payload before the sample's metadata is written.
        encoderBuffer.reset(bytes.length, bytes);
        owner.output.sampleData(bytes.length, encoderBuffer);
      }
      long timeUs = currentSample.startTimeUs;
      long presentationTimeUs = offset;
      // A start time equal to this fixed value is accepted only while the format offset is
      // Long.MAX_VALUE; otherwise checkState fails.
      if (timeUs == -9223372036854775807L) {
        guards.Guard.checkState(owner.format.offsetUs == Long.MAX_VALUE);
      } else {
        long offsetUs = owner.format.offsetUs;
        // With no format offset, the start time is added to this writer's offset. Otherwise the
        // format offset replaces it. Example: offset 1000 and start 500 give 1500, and with a
        // format offset of 200 they give 700.
        if (offsetUs == Long.MAX_VALUE) {
          presentationTimeUs += timeUs;
        } else {
          presentationTimeUs = offsetUs + timeUs;
        }
      }
      // Bit 1 is always set on top of this writer's flags, and the size is the marshalled length.
      owner.output.sampleMetadata(
          presentationTimeUs, 1 | flags, bytes.length, 0, null);
    }
  }

  @Override
  public void invoke(Object o) {
    SessionKey key = (SessionKey) owner;
    SleepNavigator t = (SleepNavigator) (SavedMix) o;

    HashMap<String, Long> sumDurationMsMap = t.loadTimeTotals;
    HashMap<String, Long> sumSizeMap = t.byteTotals;

    ScientificProofFragment source = key.firstSource;
    // Nothing is added unless the key has a first source; the session name for that source is the
    // map key.
    if (source != null) {
      String sourceName =
          t.sessions.sessionFor(key.first, source);

      // Missing entries count as zero. The byteTotals value grows by offset and the loadTimeTotals
      // value by flags, so 40 plus an offset of 10 stores 50.
      Long sumDurationLong = sumSizeMap.get(sourceName);
      long sumDuration = sumDurationLong == null ? 0 : sumDurationLong.longValue();
      Long sumBytesLong = sumDurationMsMap.get(sourceName);
      long sumBytes = sumBytesLong == null ? 0 : sumBytesLong.longValue();

      sumDuration += offset;
      sumBytes += flags;

      sumSizeMap.put(sourceName, sumDuration);
      sumDurationMsMap.put(sourceName, sumBytes);

    }

  }

  public BundleWriter(captions.CueSampleOutput owner, long offset, int flags) {
    this.owner = owner;
    this.offset = offset;
    this.flags = flags;
  }

}
