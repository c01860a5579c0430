/*
 * Jackson property filter that lets through only properties whose name is in `fields`, is a key of
 * `subfilters`, or is "$type" while GapFilteringJsonProvider.IMPLICIT_TYPE_ENABLED is false; other
 * properties are dropped. Around each delegated write or schema call, this filter is pushed onto
 * the stack of a PublicMorozovProvider or FilteringFilterProvider and popped afterwards, so nested
 * serialization runs with it on top. Map properties with bean values are first rebound through
 * reflection to a bean serializer copy whose filter id is the property name. One counter in the
 * companion object, shared by all instances, spaces out the cancellation checks.
 */
package jetbrains.gap.resource.pojo

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.JsonSerializer
import com.fasterxml.jackson.databind.SerializerProvider
import com.fasterxml.jackson.databind.jsonFormatVisitors.JsonObjectFormatVisitor
import com.fasterxml.jackson.databind.node.ObjectNode
import com.fasterxml.jackson.databind.ser.BeanSerializer
import com.fasterxml.jackson.databind.ser.PropertyFilter
import com.fasterxml.jackson.databind.ser.PropertyWriter
import com.fasterxml.jackson.databind.ser.std.BeanSerializerBase
import com.fasterxml.jackson.databind.ser.std.MapProperty
import java.lang.reflect.InvocationTargetException

/**
 * A name that is only a key of `subfilters` is still written, even when it is absent from
 * `fields`. With both collections empty, only "$type" can pass, and only while implicit type is
 * disabled.
 */
class FilteringPropertyFilter(val entityClass: Class<*>?, private val fields: Set<String> = emptySet(), internal val subfilters: Map<String, FilteringPropertyFilter> = emptyMap()) : PropertyFilter {
    companion object {
        /**
         * These reflective handles are looked up once, when the companion is initialised; if the
         * Jackson classes lack these members, that initialisation fails with NoSuchFieldException
         * or NoSuchMethodException.
         */
        val keySerializerField = MapProperty::class.java.getDeclaredField("_keySerializer").apply {
            isAccessible = true
        }
        val valueSerializerField = MapProperty::class.java.getDeclaredField("_valueSerializer").apply {
            isAccessible = true
        }
        /**
         * Handle used to make a copy of a BeanSerializer with a different filter id.
         */
        val withFilterIdMethod = BeanSerializer::class.java.getDeclaredMethod("withFilterId", Any::class.java).apply {
            isAccessible = true
        }

        // Counts included properties; cancellation is checked once every 256 of them
        internal var serializationTimeoutCheckCounter = 0
    }

    override fun serializeAsField(pojo: Any, jgen: JsonGenerator, prov: SerializerProvider, writer: PropertyWriter) {
        val fieldName = writer.name
        if (fields.contains(fieldName) || subfilters.containsKey(fieldName) || (!GapFilteringJsonProvider.IMPLICIT_TYPE_ENABLED && fieldName == "\$type")) {
            val filterProvider = prov.filterProvider
            // The pre-increment makes the check fire when the counter reaches a multiple of 256:
            // 255 becomes 256, 256 and 0xFF is 0, so the cancellation policy is asked. At 257, the
            // masked value is 1, so the check is skipped.
            if ((++serializationTimeoutCheckCounter and 0xFF) == 0) {
                // cancel() runs only when needToCancel() returns true; a null policy skips both
                // calls.
                if (cancellationPolicy?.needToCancel() == true) cancellationPolicy?.cancel()
            }
            if (filterProvider is PublicMorozovProvider) {
                filterProvider.push(this)
                // Bean values of a map are serialized with the map property name as their filter id
                if (writer is MapProperty) {
                    val serializer = valueSerializerField.get(writer)
                    if (serializer is BeanSerializer) {
                        // The key serializer is passed back unchanged, so only the value
                        // serializer changes. An exception thrown inside withFilterId is unwrapped
                        // from InvocationTargetException, so callers see the original exception.
                        writer.reset(writer.name, keySerializerField.get(writer) as JsonSerializer<Any>, (try {
                            withFilterIdMethod.invoke(serializer, writer.name)
                        } catch (e: InvocationTargetException) {
                            throw e.targetException
                        }) as BeanSerializerBase)
                    }
                }
                // The property is written while this filter is on top of the provider's stack, and
                // the pop follows the write.
                writer.serializeAsField(pojo, jgen, prov)
                filterProvider.pop()
            } else if (filterProvider is FilteringFilterProvider) {
                // Same push, write and pop sequence as the branch above, through the provider's
                // `stack` field.
                filterProvider.stack.push(this)
                if (writer is MapProperty) {
                    val serializer = valueSerializerField.get(writer)
                    if (serializer is BeanSerializer) {
                        writer.reset(writer.name, keySerializerField.get(writer) as JsonSerializer<Any>, (try {
                            withFilterIdMethod.invoke(serializer, writer.name)
                        } catch (e: InvocationTargetException) {
                            throw e.targetException
                        }) as BeanSerializerBase)
                    }
                }
                writer.serializeAsField(pojo, jgen, prov)
                filterProvider.stack.pop()
            } else {
                if (writer is MapProperty) {
                    val serializer = valueSerializerField.get(writer)
                    if (serializer is BeanSerializer) {
                        writer.reset(writer.name, keySerializerField.get(writer) as JsonSerializer<Any>, (try {
                            withFilterIdMethod.invoke(serializer, writer.name)
                        } catch (e: InvocationTargetException) {
                            throw e.targetException
                        }) as BeanSerializerBase)
                    }
                }
                writer.serializeAsField(pojo, jgen, prov)
            }
        }
    }

    /**
     * Element counterpart of serializeAsField, with the same inclusion test, counter and stack
     * handling. Map properties are not rebound here.
     */
    override fun serializeAsElement(elementValue: Any, jgen: JsonGenerator, prov: SerializerProvider, writer: PropertyWriter) {
        val fieldName = writer.name
        if (fields.contains(fieldName) || subfilters.containsKey(fieldName) || (!GapFilteringJsonProvider.IMPLICIT_TYPE_ENABLED && fieldName == "\$type")) {
            val filterProvider = prov.filterProvider
            if ((++serializationTimeoutCheckCounter and 0xFF) == 0) {
                if (cancellationPolicy?.needToCancel() == true) cancellationPolicy?.cancel()
            }
            if (filterProvider is PublicMorozovProvider) {
                filterProvider.push(this)
                writer.serializeAsElement(elementValue, jgen, prov)
                filterProvider.pop()
            } else if (filterProvider is FilteringFilterProvider) {
                filterProvider.stack.push(this)
                writer.serializeAsElement(elementValue, jgen, prov)
                filterProvider.stack.pop()
            } else {
                writer.serializeAsElement(elementValue, jgen, prov)
            }
        }
    }

    /**
     * Schema counterpart: a property that fails the inclusion test adds nothing to
     * `propertiesNode`, so the schema matches the filtered output.
     */
    override fun depositSchemaProperty(writer: PropertyWriter, propertiesNode: ObjectNode, prov: SerializerProvider) {
        val fieldName = writer.name
        if (fields.contains(fieldName) || subfilters.containsKey(fieldName) || (!GapFilteringJsonProvider.IMPLICIT_TYPE_ENABLED && fieldName == "\$type")) {
            val filterProvider = prov.filterProvider
            if ((++serializationTimeoutCheckCounter and 0xFF) == 0) {
                if (cancellationPolicy?.needToCancel() == true) cancellationPolicy?.cancel()
            }
            if (filterProvider is PublicMorozovProvider) {
                filterProvider.push(this)
                writer.depositSchemaProperty(propertiesNode, prov)
                filterProvider.pop()
            } else if (filterProvider is FilteringFilterProvider) {
                filterProvider.stack.push(this)
                writer.depositSchemaProperty(propertiesNode, prov)
                filterProvider.stack.pop()
            } else {
                writer.depositSchemaProperty(propertiesNode, prov)
            }
        }
    }

    /**
     * Visitor-based schema variant, with the same inclusion test, counter and push/pop pattern as
     * the overload above.
     */
    override fun depositSchemaProperty(writer: PropertyWriter, objectVisitor: JsonObjectFormatVisitor, prov: SerializerProvider) {
        val fieldName = writer.name
        if (fields.contains(fieldName) || subfilters.containsKey(fieldName) || (!GapFilteringJsonProvider.IMPLICIT_TYPE_ENABLED && fieldName == "\$type")) {
            val filterProvider = prov.filterProvider
            if ((++serializationTimeoutCheckCounter and 0xFF) == 0) {
                if (cancellationPolicy?.needToCancel() == true) cancellationPolicy?.cancel()
            }
            if (filterProvider is PublicMorozovProvider) {
                filterProvider.push(this)
                writer.depositSchemaProperty(objectVisitor, prov)
                filterProvider.pop()
            } else if (filterProvider is FilteringFilterProvider) {
                filterProvider.stack.push(this)
                writer.depositSchemaProperty(objectVisitor, prov)
                filterProvider.stack.pop()
            } else {
                writer.depositSchemaProperty(objectVisitor, prov)
            }
        }
    }

    /**
     * Returns null when no nested filter is registered for `fieldName`, including names that are
     * accepted only through `fields`.
     */
    fun findSubFilter(fieldName: String): FilteringPropertyFilter? = subfilters[fieldName]
}
