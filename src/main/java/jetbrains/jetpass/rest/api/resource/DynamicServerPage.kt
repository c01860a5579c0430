package jetbrains.jetpass.rest.api.resource

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.JsonSerializer
import com.fasterxml.jackson.databind.SerializerProvider
import com.fasterxml.jackson.databind.annotation.JsonSerialize

import jetbrains.jetpass.sequence.Sequence

import kotlin.reflect.full.memberProperties

@JsonSerialize(using = DynamicServerPage.Serializer::class)
class DynamicServerPage<J>(
        val prev: String?,
        val next: String?,
        val skip: Int,
        val top: Int?,
        val total: Int?,
        val queriedSingleton: Boolean,
        val itemsPropertyName: String,
        val items: List<J>,
        val extensions: Map<String, Any>?
) {
    companion object {
        /**
         * Pairs an output field name with a function computed over the whole result sequence.
         */
        fun <S> calculate(fieldName: String, calculation: (Sequence<S>) -> Any?): CalculatedField<S> = CalculatedField(fieldName, calculation)
    }

    data class CalculatedField<S>(val name: String, val execute: (Sequence<S>) -> Any?)

    class Serializer : JsonSerializer<DynamicServerPage<*>>() {
        override fun serialize(value: DynamicServerPage<*>, gen: JsonGenerator, serializers: SerializerProvider?) {
            with(gen) {
                writeStartObject()
                // The type name is derived from the items property, e.g. "users" gives
                // "UsersPage".
                writeObjectField("type", "${value.itemsPropertyName.capitalize()}Page")
                if (value.prev != null) {
                    writeObjectField("prev", value.prev)
                }
                if (value.next != null) {
                    writeObjectField("next", value.next)
                }
                writeObjectField("skip", value.skip)
                if (value.top != null) {
                    writeObjectField("top", value.top)
                }
                if (value.total != null) {
                    writeObjectField("total", value.total)
                }
                // The flag is written only when true, so clients must treat a missing field as
                // false.
                if (value.queriedSingleton) {
                    writeObjectField("queriedSingleton", value.queriedSingleton)
                }
                if (value.extensions != null && !value.extensions.isEmpty()) {
                    // Extension keys that match a DynamicServerPage property name are dropped, so
                    // extensions cannot overwrite or duplicate fields such as skip or total.
                    value.extensions.filter { !protectedFieldNames.contains(it.key) }.forEach { name, fieldValue -> writeObjectField(name, fieldValue) }
                }
                // Items are written last, after all scalar fields and extensions.
                writeArrayFieldStart(value.itemsPropertyName)
                value.items.forEach({ it -> writeObject(it) })
                writeEndArray()
                writeEndObject()
            }
        }

        companion object {
            /**
             * Computed once by reflection over the page class's properties, including
             * itemsPropertyName and extensions themselves.
             */
            private val protectedFieldNames = DynamicServerPage::class.memberProperties.map { it.name };
        }
    }
}
