/*
 * Builds JsonType values from raw maps by their "type" entry or from TypeMetaData, and defines a
 * synthetic paging wrapper and the map-reading delegate used by the model classes.
 */
@file:JvmName("JsonTypeKt")

package jetbrains.jetpass.doc.rest.model

import jetbrains.jetpass.rest.api.metadata.TypeMetaData
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * Any other "type" value, including a missing one, falls back to SimpleJsonType.
 */
fun Map<String, Any>.asJsonType(jsons: JsonStore): JsonType = when (this["type"]) {
    "array" -> ArrayJsonType(this, jsons)
    "reference" -> ReferenceJsonType(this, jsons)
    else -> SimpleJsonType(this)
}

/**
 * Wraps element in an inline Json named page with int skip, top and total fields and an array
 * field named itemsPropertyName.
 */
fun pageType(element: JsonType, itemsPropertyName: String): JsonType = ReferenceJsonType.new(
    Json.new(
        "page",
        listOf(
            JsonField.new("skip", SimpleJsonType.int()),
            JsonField.new("top", SimpleJsonType.int()),
            JsonField.new("total", SimpleJsonType.int()),
            JsonField.new(
                itemsPropertyName,
                ArrayJsonType.new(element)
            ),
        )
    )
)

/**
 * Reference targets are looked up immediately, so an unknown targetTypeName fails with the store's
 * error.
 */
fun TypeMetaData.toJsonType(jsonStore: JsonStore): JsonType = when (this) {
    is TypeMetaData.Array -> ArrayJsonType.new(elementType.toJsonType(jsonStore))
    is TypeMetaData.Reference -> ReferenceJsonType.new(jsonStore.get(targetTypeName))
    is TypeMetaData.Primitive -> SimpleJsonType(mapOf("name" to name))
}

/**
 * Delegate reading the entry named after [p] from [map] as a [T], or [default] when it is missing or of another type.
 */
inline fun <reified T> mapVal(map: Map<String, Any?>, p: KProperty<*>, noinline default: () -> T): ReadOnlyProperty<Any, T> =
    object : ReadOnlyProperty<Any, T> {
        override fun getValue(thisRef: Any, property: KProperty<*>): T = map[p.name] as? T ?: default()
    }
