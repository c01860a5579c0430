/*
 * Describes the shape of a JSON value. Scalars and null are singletons, Array holds element types,
 * Object holds field types, and Unknown records a Java class. Array compares as a set of element
 * types, ignoring order and repeats, while Object compares field by field. Both keep hashCode
 * consistent with that equality.
 */
package jetbrains.hub.server.migration.widget

sealed class JsonType {
    object String : JsonType() {
        override fun toString(): kotlin.String = "string"
    }

    object Number : JsonType() {
        override fun toString(): kotlin.String = "number"
    }

    object Boolean : JsonType() {
        override fun toString(): kotlin.String = "boolean"
    }

    object Null : JsonType() {
        override fun toString(): kotlin.String = "null"
    }

    class Array(val elements: List<JsonType>) : JsonType() {
        /**
         * Combines the hashes of the distinct elements, so arrays that are equal as sets share a
         * hash code.
         */
        override fun hashCode(): Int = elements.toSet().fold(0) { acc, element -> acc xor element.hashCode() }

        override fun equals(other: kotlin.Any?): kotlin.Boolean {
            if (other !is Array) {
                return false
            }

            val thisSet = elements.toSet()
            val thatSet = other.elements.toSet()

            // Mutual containment is set equality, so [string, number, string] equals [number,
            // string].
            return thisSet.containsAll(thatSet) && thatSet.containsAll(thisSet)
        }

        /**
         * joinToString separates with ", ", so this prints as "[string, number]".
         */
        override fun toString(): kotlin.String = elements.joinToString(prefix = "[", postfix = "]")
    }

    class Object(val fields: Map<kotlin.String, JsonType>) : JsonType() {
        /**
         * Combines the hashes of all entries, so equal objects get the same hash code.
         */
        override fun hashCode(): Int = fields.asSequence()
                .fold(0) { acc, entry -> acc xor entry.key.hashCode() xor entry.value.hashCode() }

        override fun equals(other: kotlin.Any?): kotlin.Boolean {
            if (this === other) return true
            if (other !is Object) return false

            // Equal size plus containment of the keys gives the same key set, and each value is
            // then compared recursively.
            return fields.size == other.fields.size && other.fields.keys.containsAll(fields.keys) &&
                    fields.all { (key, thisValue) -> other.fields[key]?.let { thatValue -> thisValue == thatValue } ?: false }
        }

        /**
         * A field a of type string prints as "{a: string}".
         */
        override fun toString(): kotlin.String =
                fields.asSequence().joinToString(prefix = "{", postfix = "}") { (key, value) -> "$key: $value" }
    }

    /**
     * Equality depends only on clazz, and the default toString is used because it is not
     * overridden.
     */
    class Unknown(val clazz: Class<*>) : JsonType() {
        override fun hashCode(): Int = clazz.hashCode()

        override fun equals(other: kotlin.Any?): kotlin.Boolean {
            if (this === other) return true
            if (other !is Unknown) return false
            if (clazz != other.clazz) return false
            return true
        }
    }
}
