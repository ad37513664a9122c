/*
 * A single Function0 whose result depends on caseIndex. Case 0 yields the owner's child
 * serializers. Case 1 yields descriptors built from its type-parameter serializers. Any other
 * value yields a descriptor built from the owner's lazily computed element descriptors.
 */
package app.serial.descriptors;

import java.util.ArrayList;

import kotlin.jvm.functions.Function0;

import app.lazy.LazyValue;

import serialization.KSerializer;

import serialdescriptors.SerialDescriptor;

public final class SerializerLambda implements Function0 {
    public final int caseIndex;
    public final SupportingStudiesViewModelProvider owner;

    public SerializerLambda(SupportingStudiesViewModelProvider supportingStudiesViewModelProvider, int i) {
        this.caseIndex = i;
        this.owner = supportingStudiesViewModelProvider;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.caseIndex) {
            case 0:
                GeneratedSerializer generatedSerializer = this.owner.generatedSerializer;
                KSerializer[] childSerializers = generatedSerializer != null ? generatedSerializer.childSerializers() : null;
                // A missing generated serializer and a null child array both fall back to the
                // shared locks array from ArrayListClassDescriptorKt.
                if (childSerializers == null) {
                    return ArrayListClassDescriptorKt.locks;
                }
                return childSerializers;
            case 1:
                GeneratedSerializer generatedSerializer2 = this.owner.generatedSerializer;
                KSerializer[] typeParametersSerializers = generatedSerializer2 != null ? generatedSerializer2.typeParametersSerializers() : null;
                // Sized to the parameter count; when there are no type-parameter serializers it
                // stays null, and that null is passed on to fromDescriptors.
                ArrayList arrayList = typeParametersSerializers != null ? new ArrayList(typeParametersSerializers.length) : null;
                if (typeParametersSerializers != null) {
                    for (KSerializer kSerializer : typeParametersSerializers) {
                        arrayList.add(kSerializer.getDescriptor());
                    }
                }
                return ArrayListClassDescriptorKt.fromDescriptors(arrayList);
            default:
                SupportingStudiesViewModelProvider supportingStudiesViewModelProvider = this.owner;
                // Reading descriptorsLazy computes the element descriptors on first use; its value
                // must be a SerialDescriptor array or the cast throws.
                return ArrayListClassDescriptorKt.buildDescriptor(supportingStudiesViewModelProvider, (SerialDescriptor[]) ((LazyValue) supportingStudiesViewModelProvider.descriptorsLazy).getValue());
        }
    }
}
