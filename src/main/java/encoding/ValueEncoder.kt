package encoding

/** The encoder a polymorphic lookup writes to (library piece of com.google.common.util.concurrent.PathDataUtils). */
interface ValueEncoder
