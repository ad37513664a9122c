/*
 * Passes a message from its constructor to the v_2 superclass, returns the inherited field a from
 * a(), and copies itself by delegating clone() to d_4().
 */
package crypto.keyformat;

import com.google.crypto.tink.shaded.protobuf.p0_2;

public final class KeyFormatBuilder
    extends com.google.crypto.tink.shaded.protobuf.v_2
    implements p0_2 {
        @Override
        public final com.google.crypto.tink.shaded.protobuf.x_2 a() {
          return a;
        }
  public KeyFormatBuilder(com.google.crypto.tink.shaded.protobuf.x_2 message) {
    super(message);
  }

    @Override
    public final Object clone() {
        return d_4();
    }

}
