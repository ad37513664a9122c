package serial

/** A serializer found for a polymorphic value (library piece of com.google.common.util.concurrent.PathDataUtils). */
interface SerialStrategy
