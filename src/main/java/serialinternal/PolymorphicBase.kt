package serialinternal

import encoding.ValueDecoder
import encoding.ValueEncoder
import serial.SerialStrategy
import kotlin.reflect.KClass

/** A polymorphic serializer: finds the serializer of a subclass by name or value (library piece of com.google.common.util.concurrent.PathDataUtils). */
abstract class PolymorphicBase {
    abstract fun baseType(): KClass<*>

    abstract fun lookupDeserializer(decoder: ValueDecoder, className: String?): SerialStrategy?

    abstract fun lookupSerializer(encoder: ValueEncoder, value: Any): SerialStrategy?
}
