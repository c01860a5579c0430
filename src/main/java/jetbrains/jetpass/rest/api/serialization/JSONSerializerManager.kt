/*
 * Converts source objects into JSON target objects using the most specific injected serializer for
 * each source class, copying only the fields a FieldQuery selects. After injection,
 * initSerializers links each serializer back to this manager, orders the serializers and has them
 * collect their fields. findSerializer then resolves and caches one serializer per concrete class,
 * and both serialize overloads rely on it.
 */
package jetbrains.jetpass.rest.api.serialization

import java.util.concurrent.ConcurrentHashMap

import javax.annotation.PostConstruct
import javax.inject.Inject

import jetbrains.jetpass.rest.api.serialization.impl.JSONSerializer
import jetbrains.jetpass.rest.api.serialization.impl.topologicalSort
import jetbrains.mps.webr.rpc.rest.json.runtime.fieldQuery.FieldQuery

import org.springframework.stereotype.Component

@Component("jsonSerializerManager")
class JSONSerializerManager @Inject constructor(
        val jsonSerializers: List<JSONSerializer<*, *>>
) {
    /**
     * Assigned only in initSerializers, so reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var orderedSerializers: List<JSONSerializer<*, *>>
    private val class2serializerCache = ConcurrentHashMap<Class<*>, JSONSerializer<*, *>>()

    @PostConstruct
    fun initSerializers() {
        jsonSerializers.forEach { it.manager = this }

        // serializers of subtypes must come before those of their supertypes, so that lookup picks the most specific one
        orderedSerializers = topologicalSort(jsonSerializers) { a, b ->
            a.sourceType.isAssignableFrom(b.sourceType)
        }

        jsonSerializers.forEach { it.collectFields() }
    }

    fun <I : Any, J : Any> findSerializer(sourceType: Class<I>) : JSONSerializer<I, J>? {
        return (class2serializerCache[sourceType]
                ?: orderedSerializers.find { it.sourceType.isAssignableFrom(sourceType) }?.also {
                    // putIfAbsent keeps concurrent lookups of the same class from overwriting each
                    // other, and they all find the same serializer.
                    class2serializerCache.putIfAbsent(sourceType, it)
                }) as JSONSerializer<I, J>?
    }

    fun <I : Any, J : Any> serialize(source: I, fieldQuery: FieldQuery): J {
        @Suppress("UNCHECKED_CAST")
        val serializer = findSerializer<I, J>(source.javaClass) ?:
                throw UnsupportedOperationException("No custom serializer found for type ${source.javaClass.name}")

        return with(serializer) {
            // The target type needs a no-argument constructor. Each selected field mapper receives
            // the sub-query for its own field name.
            targetType.newInstance().also { target ->
                fieldMapping.asSequence()
                        .filter { (name, _) -> fieldQuery.isSelected(name, name in this.fieldsSelectedByDefault) }
                        .forEach { (name, mapField) ->
                            mapField(source, target, fieldQuery.getSubFieldQuery(name))
                        }
            }
        }
    }

    /**
     * The result is lazy: elements are serialized only when it is iterated, and again on each new
     * iteration. A negative top means no limit, so skip 2 and top 3 over ten items yield the third
     * to fifth items.
     */
    fun <I : Any, J : Any> serialize(source: Iterable<I>, fieldQuery: FieldQuery): Iterable<J> =
            source
                    .asSequence()
                    .let { if (fieldQuery.skip > 0) it.drop(fieldQuery.skip) else it }
                    .let { if (fieldQuery.top >= 0) it.take(fieldQuery.top) else it }
                    .map { serialize<I, J>(it, fieldQuery) }
                    .asIterable()
}
