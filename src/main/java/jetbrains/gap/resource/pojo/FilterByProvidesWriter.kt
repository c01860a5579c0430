/*
 * Serializes an entity property only when the entity provides that name. For a non-POJO entity
 * with a ValueFilter delegate, it writes only the values the filter lets the entity read.
 * Serializer lookup, suppression of empty or default values, and self-reference handling follow
 * BeanPropertyWriter's own steps before output goes through doWrite.
 */
package jetbrains.gap.resource.pojo

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.JsonSerializer
import com.fasterxml.jackson.databind.SerializerProvider
import com.fasterxml.jackson.databind.ser.BeanPropertyWriter
import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.components.impl.DelegateBasedSubResourceGetter
import jetbrains.gap.resource.metadata.ValueFilter

internal class FilterByProvidesWriter(w: BeanPropertyWriter) : BeanPropertyWriter(w) {
    override fun serializeAsField(bean: Any, gen: JsonGenerator, prov: SerializerProvider) {
        // Any bean given to this writer must be an Entity, or the cast throws ClassCastException.
        val e = bean as Entity
        val name = getName()
        if (e.provides(name)) {
            // A delegate that is not a ValueFilter, or a missing delegate, leaves filter null, so
            // no filtering is done.
            val filter = DelegateBasedSubResourceGetter.getDelegate(e, name) as? ValueFilter
            val value: Any?
            if (_accessorMethod == null) {
                value = _field!!.get(bean)
            } else {
                value = _accessorMethod.invoke(bean)
            }
            if (value != null) {
                var ser = _serializer
                if (ser == null) {
                    var cls: Class<*> = value.javaClass
                    // Iterables that are not collections are looked up as Iterable, so they share
                    // one dynamic serializer.
                    if (Iterable::class.java.isAssignableFrom(cls) &&
                        !Collection::class.java.isAssignableFrom(cls)
                    ) {
                        cls = Iterable::class.java
                    }
                    val m = _dynamicSerializers
                    ser = m.serializerFor(cls)
                    if (ser == null) {
                        ser = _findAndAddDynamic(m, cls, prov)
                    }
                }
                if (_suppressableValue != null) {
                    // MARKER_FOR_EMPTY suppresses empty values; any other suppressible value
                    // suppresses values equal to it.
                    if (MARKER_FOR_EMPTY == _suppressableValue) {
                        if (ser!!.isEmpty(prov, value)) {
                            return
                        }
                    } else if (_suppressableValue == value) {
                        return
                    }
                }
                if (value === bean) {
                    if (_handleSelfReference(bean, gen, prov, ser)) {
                        return
                    }
                }
                if (filter != null && e !is POJO) {
                    when {
                        // Rejected elements are dropped but the field is still written, possibly
                        // as an empty list, while a rejected single value omits the field
                        // entirely.
                        value is Iterable<*> -> doWrite(gen, prov, ser, value.filter { filter.readAccessible(e, it) })
                        filter.readAccessible(e, value) -> doWrite(gen, prov, ser, value)
                    }
                } else {
                    doWrite(gen, prov, ser, value)
                }
            } else if (_nullSerializer != null &&
                (filter == null || e is POJO || filter.readAccessible(e, value))
            ) {
                // Null is written only when a null serializer is set and either no filter applies
                // or the filter accepts null.
                gen.writeFieldName(_name)
                _nullSerializer.serialize(null, gen, prov)
            }
        }
    }

    private fun doWrite(gen: JsonGenerator, prov: SerializerProvider, ser: JsonSerializer<Any>?, value: Any) {
        gen.writeFieldName(_name)
        if (_typeSerializer == null) {
            ser!!.serialize(value, gen, prov)
        } else {
            ser!!.serializeWithType(value, gen, prov, _typeSerializer)
        }
    }
}
