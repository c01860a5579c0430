/*
 * Wraps a raw map as a JSON type whose name is read from its "name" key; the companion builds
 * string, int and boolean types.
 */
package jetbrains.jetpass.doc.rest.model

class SimpleJsonType(private val raw: Map<String, Any?>): JsonType {
    // Looked up in the raw map on every access
    val name: String by raw
    /**
     * Both flags start false, so array and reference report false.
     */
    private var arrayFlag = false
    private var referenceFlag = false

    override val array: Boolean
        get() = arrayFlag
    override val reference: Boolean
        get() = referenceFlag

    companion object {
        fun string() = SimpleJsonType(mapOf("name" to "string"))
        fun int() = SimpleJsonType(mapOf("name" to "int"))
        fun boolean_() = SimpleJsonType(mapOf("name" to "boolean"))
    }
}
