/*
 * Wraps an element descriptor as a descriptor whose serial name is fixed to
 * kotlin.collections.ArrayList.
 */
package app.serial.descriptors;

import kotlinx.serialization.descriptors.SerialDescriptor;

public final class ArrayListClassDescriptor extends NamedClassDescriptor {
    @Override
    public final String serialName() {
        return "kotlin.collections.ArrayList";
    }

    public ArrayListClassDescriptor(SerialDescriptor serialDescriptor) {
        super(serialDescriptor);
    }
}
