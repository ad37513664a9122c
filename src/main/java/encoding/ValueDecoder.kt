package encoding

/** The decoder a polymorphic lookup reads from (library piece of com.google.common.util.concurrent.PathDataUtils). */
interface ValueDecoder
