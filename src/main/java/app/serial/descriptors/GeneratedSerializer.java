/*
 * A serializer that also exposes the serializers of its child elements and of its type parameters.
 */
package app.serial.descriptors;

import kotlinx.serialization.KSerializer;

public interface GeneratedSerializer extends KSerializer {
    KSerializer[] childSerializers();

    KSerializer[] typeParametersSerializers();
}
