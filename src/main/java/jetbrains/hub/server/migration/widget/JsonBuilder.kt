package jetbrains.hub.server.migration.widget

class JsonBuilder {
    val pairs: ArrayList<Pair<String, Any?>> = ArrayList()

    // Adds the field `this` with the given value, used as "key" - value
    operator fun String.minus(value: Any?) {
        pairs.add(Pair(this, value))
    }
}

fun json(body: JsonBuilder.() -> Unit): Map<String, Any?> {
    val builder = JsonBuilder()
    builder.body()
    // mapOf keeps the last value for a repeated key, so assigning the same key twice overwrites
    // the earlier value.
    return mapOf(*builder.pairs.toTypedArray())
}
