/*
 * Wraps a raw field map as a named, deprecatable field whose type is parsed from its nested type
 * map against a JsonStore.
 */
package jetbrains.jetpass.doc.rest.model

open class JsonField(private val raw: Map<String, Any?>, private val jsons: JsonStore) : Deprecatable {
    companion object {
        fun new(name: String, type: JsonType) =
            object : JsonField(mapOf("name" to name), JsonStore.EMPTY) {
                override val type: JsonType = type
            }
    }

    val name: String by raw
    override val deprecated: Boolean by raw.withDefault { false }
    /**
     * Reads key "type"; a missing or non-map entry gives an empty map, which asJsonType turns into
     * a SimpleJsonType.
     */
    private val _type: Map<String, Any> by mapVal<Map<String, Any>>(raw, JsonField::type) { emptyMap() }
    open val type: JsonType
        get() = _type.asJsonType(jsons)
}
