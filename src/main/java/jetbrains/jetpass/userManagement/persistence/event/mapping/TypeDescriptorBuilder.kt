/*
 * Builds a TypeDescriptor that pairs a DNQ entity type with an API class as a sorted list of field
 * descriptors. Callers first register explicit mappings through the infix or named map functions,
 * which record a property name with an optional API callable and may flag it as secret or hidden
 * from logs. build then merges these with implicit mappings, found by matching entity property
 * names to target member names. Explicit entries take precedence over implicit ones for the same
 * name.
 */
package jetbrains.jetpass.userManagement.persistence.event.mapping

import jetbrains.jetpass.core.lang.strippedName
import kotlin.reflect.KClass
import kotlin.reflect.KCallable
import kotlin.reflect.KProperty1
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdEntityType
import kotlinx.dnq.XdModel

class TypeDescriptorBuilder<XD : XdEntity, out I : Any>(
    source: XdEntityType<out XD>,
    private val target: KClass<I>,
) {

    /**
     * Unchecked cast that drops the out projection so XD-typed properties can be used against the
     * source type.
     */
    private val source = source as XdEntityType<XD>
    /**
     * Kept in registration order; a null callable marks the field as ignored, and a repeated name
     * yields one descriptor per entry.
     */
    private val explicitMappings = mutableListOf<Pair<String, KCallable<Any?>?>>()
    private val excludeKeywords = listOf("secret", "password", "salt")
    private val secretFields = hashSetOf<String>()
    private val hiddenFromLogFields = hashSetOf<String>()

    infix fun <R> KProperty1<in XD, R>.map(apiField: KCallable<R>?) {
        explicitMappings += name to apiField as KCallable<Any?>?
    }

    infix fun <R> String.map(apiField: KCallable<R>?) {
        explicitMappings += this to apiField
    }

    /** The mappings above, called with the property as the first argument. */
    @JvmName("mapProperty")
    fun <R> map(property: KProperty1<in XD, R>, apiField: KCallable<R>?) = property.map(apiField)

    @JvmName("mapName")
    fun <R> map(name: String, apiField: KCallable<R>?) = name.map(apiField)

    @JvmName("mapSecretProperty")
    fun <R> mapSecret(property: KProperty1<in XD, R>, apiField: KCallable<R>) = property.mapSecret(apiField)

    @JvmName("mapHiddenFromLogProperty")
    fun <R> mapHiddenFromLog(property: KProperty1<in XD, R>, apiField: KCallable<R>) = property.mapHiddenFromLog(apiField)

    /**
     * Records the name with no API field, so build emits an IgnoredFieldDescriptor for it.
     */
    fun String.mapNull() {
        explicitMappings += this to null
    }

    infix fun <R> KProperty1<in XD, R>.mapHiddenFromLog(apiField: KCallable<R>) {
        explicitMappings += name to apiField as KCallable<Any?>
        hiddenFromLogFields += name
    }

    /**
     * A name in both secretFields and hiddenFromLogFields becomes a SecretFieldDescriptor, because
     * discoverMappings checks secrets first.
     */
    infix fun <R> KProperty1<in XD, R>.mapSecret(apiField: KCallable<R>) {
        explicitMappings += name to apiField as KCallable<Any?>
        secretFields += name
    }

    fun build(): TypeDescriptor =
        TypeDescriptor(source.entityType, target.java, discoverMappings())

    private fun discoverMappings(): List<FieldDescriptor> {
        val explicitMappingNames = explicitMappings.map { it.first }.toSet()
        val dbProperties = getAllDelegatedProperties(source)
        // For each unmapped, non-excluded property, takes the first target member whose stripped
        // name equals the property name; properties with no match are dropped.
        val implicitMappings = dbProperties
            .filter { it.name !in explicitMappingNames && !it.isExcluded() }
            .mapNotNull { (name, dbName) ->
                target.members
                    .asSequence()
                    .filterIsInstance<KCallable<*>>()
                    .find { it.strippedName == name }
                    ?.let { MappedFieldDescriptor(dbName, it.strippedName) }
            }
        val explicitDescriptors = explicitMappings.map { (name, constructor) ->
            val persistentField = dbProperties.find { it.name == name }?.dbName ?: name
            val apiField = constructor?.strippedName
            // A null callable wins over any secret or hidden flag.
            when {
                apiField == null -> IgnoredFieldDescriptor(persistentField)
                name in secretFields -> SecretFieldDescriptor(persistentField, apiField)
                name in hiddenFromLogFields -> HiddenFromLogFieldDescriptor(persistentField, apiField)
                else -> MappedFieldDescriptor(persistentField, apiField)
            }
        }
        // Sorting by persistent field gives a deterministic order regardless of registration or
        // hierarchy order.
        return (implicitMappings + explicitDescriptors).sortedBy { it.persistentField }
    }

    data class DbProperty(
        val name: String,
        val dbName: String,
    )

    /**
     * Walks from the entity's model node up through parentNode until null, so inherited simple and
     * link properties are included too.
     */
    private fun <T : XdEntity> getAllDelegatedProperties(type: XdEntityType<out T>) =
        generateSequence(XdModel.getOrThrow(type.entityType)) { it.parentNode }
            .flatMap { hierarchy ->
                hierarchy.simpleProperties.values.asSequence().map { DbProperty(it.property.name, it.dbPropertyName) } +
                hierarchy.linkProperties.values.asSequence().map { DbProperty(it.property.name, it.dbPropertyName) }
            }
            .toList()

    // Properties whose names suggest sensitive data are never mapped implicitly.
    private fun DbProperty.isExcluded() = excludeKeywords.any { name.contains(it, ignoreCase = true) || dbName.contains(it, ignoreCase = true) }
}

/**
 * Creates a builder, applies the configuration block to it, then builds.
 */
fun <XD : XdEntity, I : Any> buildTypeDescriptor(
    source: XdEntityType<out XD>,
    target: KClass<I>,
    body: TypeDescriptorBuilder<XD, out I>.() -> Unit
): TypeDescriptor = TypeDescriptorBuilder(source, target).apply(body).build()
