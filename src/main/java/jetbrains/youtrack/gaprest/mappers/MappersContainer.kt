/*
 * Holds the exception mappers and an index from intercepted exception class to mapper.
 * Construction indexes the built-in list. Assigning mappers appends to that list and indexes the
 * new entries, while reading returns the whole live list. A later mapper claiming the same class
 * replaces the earlier index entry. JsonMappingExceptionMapper reads the index through the
 * mappersContainer bean.
 */
package jetbrains.youtrack.gaprest.mappers

import jetbrains.youtrack.gaprest.exception.LocalizedClientExceptionMapper
import jetbrains.youtrack.gaprest.exception.LocalizedFieldExceptionMapper

open class MappersContainer {
    private val hardcodedMappers : MutableCollection<YouTrackGapExceptionMapper> = mutableListOf(
        DefaultExceptionMapper(),
        EOFExceptionExceptionMapper(),
        LocalizedClientExceptionMapper(),
        WebAppExceptionMapper(),
        LogicExceptionMapper(),
        RuntimeExceptionMapper(),
        IllegalArgumentExceptionMapper(),
        ReadOnlyEntityStoreExceptionMapper(),
        JsonProcessingExceptionMapper(),
        JsonMappingExceptionMapper(),
        ConstraintsValidationExceptionMapper(),
        RequiredPropertyUndefinedExceptionMapper(),
        LocalizedFieldExceptionMapper(),
        FieldExceptionMapper(),
        GapNullPropertyExceptionMapper(),
        SimplePropertyValidationExceptionMapper(),
        QueryStringParsingExceptionMapper()
    )

    /**
     * Must stay above the init block, since Kotlin runs initializers in order and addIntercepted
     * needs this map. Mappers returning null classes are listed but never indexed.
     */
    val interceptedMappers: MutableMap<Class<out Any>, YouTrackGapExceptionMapper> = HashMap()

    init {
        hardcodedMappers.forEach{ addIntercepted(it) }
    }

    var mappers : Collection<YouTrackGapExceptionMapper>
        get() = hardcodedMappers
        set(value) {
            value.forEach { hardcodedMappers.add(it); addIntercepted(it) } }

    private fun addIntercepted(mapper: YouTrackGapExceptionMapper) {
        val interceptedClasses = mapper.getInterceptedClasses()
        if (interceptedClasses != null) for (clazz in interceptedClasses) {
            interceptedMappers[clazz] = mapper
        }
    }
}
