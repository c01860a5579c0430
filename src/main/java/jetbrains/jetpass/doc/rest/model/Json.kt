/*
 * Wraps a raw key-value map that describes a JSON type, reading its properties by delegation and
 * resolving parent and child types through a shared JsonStore.
 */
package jetbrains.jetpass.doc.rest.model

/**
 * Properties delegated straight to raw, such as name and rootName, throw on access if their key is
 * absent; those using withDefault fall back instead.
 */
open class Json(private val raw: Map<String, Any?>, private val jsons: JsonStore) : Deprecatable {
    val name: String by raw
    val rootName: String by raw
    override val hidden: Boolean by raw.withDefault { false }
    override val deprecated: Boolean by raw.withDefault { false }
    val typeDescriptor: String? by raw.withDefault { null }
    val constructorArgument: String? by raw.withDefault { null }

    private val _extends: String? by mapVal(raw, Json::extends) { null }
    val extends: Json?
        get() = _extends?.let { jsons[it] }
    val extendedBy: List<Json>
        get() = jsons.getExtendedBy(name).removeHidden()

    private val _fields: List<Map<String, Any?>>? by mapVal(raw, Json::fields) { null }
    open val fields: List<JsonField>
        get() = _fields?.asSequence()?.map { JsonField(it, jsons) }.orEmpty().toList().removeHidden()
    val inheritedFields: List<Pair<Json, JsonField>>
        get() = generateSequence(extends) { it.extends }
            .flatMap { json -> json.fields.asSequence().map { json to it } }
            .toList()

    companion object {
        // Builds a Json whose map holds only name and rootName, so, for "User", name is
        // "User.json" and its fields come from the given list.
        fun new(rootName: String, fields: List<JsonField>): Json = object : Json(mapOf("name" to "$rootName.json", "rootName" to rootName), JsonStore.EMPTY) {
            // The captured parameter shadows the inherited property here
            override val fields: List<JsonField>
                get() = fields
        }
    }
}
