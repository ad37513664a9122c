package app.serial.descriptors;

import kotlinx.serialization.descriptors.SerialDescriptor;

/** Base of the list-like class descriptors: holds the element descriptor; subclasses give the serial name. */
public abstract class NamedClassDescriptor {
    public final SerialDescriptor elementDescriptor;

    protected NamedClassDescriptor(SerialDescriptor elementDescriptor) {
        this.elementDescriptor = elementDescriptor;
    }

    public abstract String serialName();
}
