/*
 * Points to a Json definition: a raw-map instance looks its name up in the store on each json
 * access, while new holds a given Json directly.
 */
package jetbrains.jetpass.doc.rest.model

open class ReferenceJsonType(private val raw: Map<String, Any>, private val jsons: JsonStore) : JsonType {
    companion object {
        fun new(json: Json) = object : ReferenceJsonType(emptyMap(), JsonStore.EMPTY) {
            override val json: Json = json
        }
    }

    private val name: String by raw
    open val json: Json
        get() = jsons.get(name)

    override val array: Boolean = false
    override val reference: Boolean = true
}
