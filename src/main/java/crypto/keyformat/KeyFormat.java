/*
 * Holds an integer key size and a CrossFadeSyncProc parameter message on an x_2 subclass, with one
 * shared DEFAULT_INSTANCE created when the class loads. parseFrom and newBuilder both start from
 * that default instance. i maps a converted index to new instances, builders, a field-name table,
 * the default instance or a lazily built shared parser.
 */
package crypto.keyformat;

import com.google.crypto.tink.shaded.protobuf.InvalidProtocolBufferException;
import com.google.crypto.tink.shaded.protobuf.v0_2;
import com.google.crypto.tink.shaded.protobuf.z0_2;
import util.BitIndexUtil;

/**
 * Key format message holding a key size and its parameters.
 */
public final class KeyFormat extends
    com.google.crypto.tink.shaded.protobuf.x_2 {
  public static final int KEY_SIZE_FIELD_NUMBER = 1;
  public static final int PARAMS_FIELD_NUMBER = 2;
  /**
   * Defaults to 0; setKeySize writes 32 whatever the caller intends, so no other size can be set
   * through the methods here.
   */
  private int keySize_;

  public final int getKeySize() {
    return keySize_;
  }

  /** Sets the key size of the given message to 32. */
  public static void setKeySize(KeyFormat message) {
    
    message.keySize_ = 32;
  }

  public final CrossFadeSyncProc getParams() {
    // A null field, as on a fresh instance or after setParams(message, null), reads back as
    // CrossFadeSyncProc.getDefaultInstance().
    return params_ == null ? CrossFadeSyncProc.getDefaultInstance() : params_;
  }

  public static void setParams(KeyFormat message, CrossFadeSyncProc value) {
  // There is no null check, so storing null is allowed and makes getParams fall back to the
  // default.
  message.params_ = value;
    
    }
  private CrossFadeSyncProc params_;

  public static KeyFormat parseFrom(
      com.google.crypto.tink.shaded.protobuf.i_2 data,
      com.google.crypto.tink.shaded.protobuf.p_2 extensionRegistry)
      throws InvalidProtocolBufferException {
    // Parsing starts from DEFAULT_INSTANCE, which the static block has already set, because Java
    // runs class initialization before any static method.
    return (KeyFormat) com.google.crypto.tink.shaded.protobuf.x_2.r(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }

  public static LiveDataObserver newBuilder() {
    // The result of h() on the default instance is cast to LiveDataObserver, the same type that
    // case 4 of i constructs.
    return (LiveDataObserver) DEFAULT_INSTANCE.h();
  }
    // Generated-message operations, selected by index.
    @Override
    public final Object i(int method) {
      // The argument goes through BitIndexUtil.ordinal before matching, so the case labels refer
      // to the converted value, not the raw argument.
      switch (BitIndexUtil.ordinal(method)) {
        case 3: {
          return new KeyFormat();
        }
        case 4: {
          return new LiveDataObserver(DEFAULT_INSTANCE);
        }
        case 2: {
            // These strings spell the two field names exactly, so renaming either field means
            // changing it here too.
            Object[] objects = new Object[] {
            "keySize_",
            "params_",
          };
          return new z0_2(DEFAULT_INSTANCE, "", objects);
        }
        case 5: {
          return DEFAULT_INSTANCE;
        }
        case 6: {
          // Double-checked locking: the volatile PARSER is read once outside the lock and again
          // inside it, so concurrent first calls create a single w_2, and later calls skip
          // synchronization.
          v0_2 parser = PARSER;
          if (parser == null) {
            synchronized (KeyFormat.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new com.google.crypto.tink.shaded.protobuf.w_2();
                PARSER = parser;
              }
            }
          }
          return parser;
      }
      case 0: {
        return (byte) 1;
      }
      case 1: {
        return null;
      }
      }
      // Any converted index outside 0 to 6 ends here.
      throw new UnsupportedOperationException();
    }

    private static final KeyFormat DEFAULT_INSTANCE;
    static {
      DEFAULT_INSTANCE = new KeyFormat();
      com.google.crypto.tink.shaded.protobuf.x_2.t(
          KeyFormat.class, DEFAULT_INSTANCE);
    }

    private static volatile v0_2 PARSER;

      }
