/*
 * Adapts a ComputedProperty to PropertyGetter: invoke reads the property's lazy getter, casts its
 * value to ComputedPropertyCall and returns that object's call() result.
 */
package app.reflect

import app.lazy.LazyValue
import reflection.PropertyGetter

public class ComputedPropertyCall(private val property: ComputedProperty) :
    GetterBase<Any?>(),
    PropertyGetter {

    override operator fun invoke(): Any? {
        val lazyValue = property.lazyGetter as LazyValue<*>
        val obj = lazyValue.value as ComputedPropertyCall

        return obj.call()
    }

    override fun getProperty(): PropertyBase = property
}
