package jetbrains.jetpass.doc.rest.model

open class ArrayJsonType(private val raw: Map<String, Any>, private val jsons: JsonStore) : JsonType {
    // Raw "element" entry of the map, or an empty map when it is missing or not a map
    private val _element: Map<String, Any> by mapVal(raw, ArrayJsonType::element) { emptyMap() }

    /**
     * Resolved through jsons on every access, not cached.
     */
    open val element: JsonType
        get() = _element.asJsonType(jsons)

    /**
     * Always an array type, never a reference.
     */
    override val array: Boolean = true

    override val reference: Boolean = false

    companion object {
        fun new(element: JsonType): ArrayJsonType {
            // The empty map and empty store are never read for the element, because the override
            // below supplies it directly.
            return object : ArrayJsonType(emptyMap(), JsonStore.EMPTY) {
                override val element: JsonType
                    get() = element
            }
        }
    }
}
