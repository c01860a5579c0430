/*
 * Holds parsed Json definitions by name in insertion order, plus an index from each name to every
 * Json extending it directly or through a chain. addAll rebuilds that index after each batch.
 */
package jetbrains.jetpass.doc.rest.model

class JsonStore {
    companion object {
        val EMPTY = JsonStore()
    }

    private val name2json = LinkedHashMap<String, Json>()
    private val name2extendedBy = HashMap<String, ArrayList<Json>>()

    fun addAll(rawJsons: List<Map<String, Any>>) {
        rawJsons.map { Json(it, this) }
            .forEach { name2json[it.name] = it }
        resolveExtendedBy()
    }

    val jsons: MutableCollection<Json> = name2json.values
    operator fun get(name: String): Json = checkNotNull(name2json[name]) { "Unresolved json $name" }
    fun getExtendedBy(name: String): List<Json> = name2extendedBy[name] ?: emptyList()

    private fun resolveExtendedBy() {
        name2extendedBy.clear()
        jsons.forEach { json ->
            generateSequence(json.extends) { it.extends }
                .forEach { extendedJson ->
                    name2extendedBy.getOrPut(extendedJson.name) { ArrayList() }.add(json)
                }
        }
    }
}
