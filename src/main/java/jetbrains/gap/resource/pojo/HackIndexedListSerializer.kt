/*
 * Writes lists as JSON arrays one element at a time and consults the current thread's
 * serialization cancellation policy before each element, so that a long response can be stopped.
 * When Jackson resolves the serializer for a property, it calls withResolved and
 * _withValueTypeSerializer, and each of them returns a copy that carries the resolved property,
 * type serializer, element serializer and unwrap setting. For each element, the serializer comes
 * from the fixed element serializer, else from the dynamic cache, else it is looked up by the
 * element's runtime class and cached.
 */
package jetbrains.gap.resource.pojo

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.BeanProperty
import com.fasterxml.jackson.databind.JavaType
import com.fasterxml.jackson.databind.JsonSerializer
import com.fasterxml.jackson.databind.SerializationFeature
import com.fasterxml.jackson.databind.SerializerProvider
import com.fasterxml.jackson.databind.jsontype.TypeSerializer
import com.fasterxml.jackson.databind.ser.ContainerSerializer
import com.fasterxml.jackson.databind.ser.std.AsArraySerializerBase

/**
 * Writes indexed lists as Jackson's own list serializer does, and gives the serialization
 * cancellation policy a chance to stop the response before each element.
 */
class HackIndexedListSerializer : AsArraySerializerBase<List<*>> {
    /**
     * This constructor starts without a bound property or an unwrap setting; a null
     * valueSerializer makes serializeContents look up a serializer for each element.
     */
    constructor(elemType: JavaType?, staticTyping: Boolean, vts: TypeSerializer?, valueSerializer: JsonSerializer<Any>?) :
            super(List::class.java, elemType, staticTyping, vts, null, valueSerializer, null)

    /**
     * Used only for copies, which keep the element type and static typing of src.
     */
    private constructor(src: HackIndexedListSerializer, property: BeanProperty?, vts: TypeSerializer?,
                        valueSerializer: JsonSerializer<*>?, unwrapSingle: Boolean?) :
            super(src, property, vts, valueSerializer, unwrapSingle)

    override fun withResolved(property: BeanProperty?, vts: TypeSerializer?, elementSerializer: JsonSerializer<*>?,
                              unwrapSingle: Boolean?): AsArraySerializerBase<List<*>> =
        HackIndexedListSerializer(this, property, vts, elementSerializer, unwrapSingle)

    override fun _withValueTypeSerializer(vts: TypeSerializer?): ContainerSerializer<*> =
        HackIndexedListSerializer(this, _property, vts, _elementSerializer, _unwrapSingle)

    override fun isEmpty(prov: SerializerProvider?, value: List<*>): Boolean = value.isEmpty()

    override fun hasSingleElement(value: List<*>): Boolean = value.size == 1

    override fun serialize(value: List<*>, gen: JsonGenerator, provider: SerializerProvider) {
        // A single-element list is written bare when unwrapSingle is true, or when it is unset and
        // WRITE_SINGLE_ELEM_ARRAYS_UNWRAPPED is on; for example, [5] is written as 5.
        if (value.size == 1 && ((_unwrapSingle == null && provider.isEnabled(SerializationFeature.WRITE_SINGLE_ELEM_ARRAYS_UNWRAPPED)) || _unwrapSingle == true)) {
            serializeContents(value, gen, provider)
            return
        }
        gen.writeStartArray(value, value.size)
        serializeContents(value, gen, provider)
        gen.writeEndArray()
    }

    override fun serializeContents(value: List<*>, g: JsonGenerator, provider: SerializerProvider) {
        for (elem in value) {
            // The policy is read again for each element, and cancel() runs before the element is
            // written; the default policy never asks to cancel.
            val policy = cancellationPolicy
            if (policy != null && policy.needToCancel()) policy.cancel()
            // A null element is written by the provider's null serializer, not by the element
            // serializer.
            if (elem == null) {
                provider.defaultSerializeNull(g)
                continue
            }
            // When the element type has generic parameters, it is specialized to the element's
            // runtime class before the lookup; the serializer that is found is kept in
            // _dynamicSerializers for later elements.
            val serializer = _elementSerializer ?: _dynamicSerializers.serializerFor(elem.javaClass)
            ?: if (_elementType != null && _elementType.hasGenericTypes()) {
                _findAndAddDynamic(_dynamicSerializers, provider.constructSpecializedType(_elementType, elem.javaClass), provider)
            } else {
                _findAndAddDynamic(_dynamicSerializers, elem.javaClass, provider)
            }
            // With a value type serializer, each element is written together with its type id.
            if (_valueTypeSerializer == null) {
                serializer.serialize(elem, g, provider)
            } else {
                serializer.serializeWithType(elem, g, provider, _valueTypeSerializer)
            }
        }
    }
}
