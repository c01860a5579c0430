package jetbrains.gap.resource.pojo

/**
 * JSON text of entities already written in one response, by entity id and fields filter.
 */
class GapRequestJsonCache {
    private val cache = HashMap<Pair<String, Map<String, FilteringPropertyFilter>>, String>()

    internal fun get(key: Pair<String, Map<String, FilteringPropertyFilter>>): String? = cache[key]

    internal fun put(key: Pair<String, Map<String, FilteringPropertyFilter>>, json: String) {
        cache[key] = json
    }
}
