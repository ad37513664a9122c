/*
 * Returns, when invoked, an array of count serial descriptors, one per element. Each is obtained
 * by passing the name baseName.elementName, the element kind and an empty child array to a helper.
 */
package app.serial.descriptors;

import kotlin.jvm.functions.Function0;

import app.sleep.ui.MappingLambda;

import serialdescriptors.DescriptorKinds;
import serialdescriptors.SerialDescriptor;

public final class ElementDescriptorsLambda implements Function0 {
    public final int count;
    public final String baseName;
    public final OnboardingStepFragment holder;

    public ElementDescriptorsLambda(int i, String str, OnboardingStepFragment onboardingStepFragment) {
        this.count = i;
        this.baseName = str;
        this.holder = onboardingStepFragment;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int i = this.count;
        SerialDescriptor[] serialDescriptorArr = new SerialDescriptor[i];
        // Reads holder.elementNames by index, so that array needs at least count entries; for
        // example, count 2, base a.B and names x, y give a.B.x and a.B.y.
        for (int i2 = 0; i2 < i; i2++) {
            serialDescriptorArr[i2] = com.bumptech.glide.d_2.q(this.baseName + '.' + this.holder.elementNames[i2], DescriptorKinds.ELEMENT_KIND, new SerialDescriptor[0], new MappingLambda(2));
        }
        return serialDescriptorArr;
    }
}
