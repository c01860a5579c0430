// Stand-in written for this program: typed properties of entities, written from their callers.
package kotlinx.dnq.simple

import jetbrains.exodus.database.exceptions.NullPropertyException
import jetbrains.exodus.database.exceptions.SimplePropertyValidationException
import jetbrains.exodus.database.TransientEntity
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdModel
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/** What a property must hold before its transaction is written. */
enum class XdPropertyRequirement { OPTIONAL, REQUIRED, UNIQUE }

/** A stored property of an entity class; the stored name is dbName, or the Kotlin property name. */
open class XdProperty<R : XdEntity, T>(
    val dbPropertyName: String?,
    val requirement: XdPropertyRequirement,
    private val read: (R, String) -> Any?,
    private val write: (R, String, T) -> Unit,
    private val defaultValue: ((R, KProperty<*>) -> T)?,
    private val constraints: (PropertyConstraintBuilder<R, T>.() -> Unit)?
) : ReadWriteProperty<R, T> {
    lateinit var property: KProperty<*>
    val dbName: String get() = dbPropertyName ?: property.name
    internal val builder by lazy { PropertyConstraintBuilder<R, T>().also { b -> constraints?.let { b.it() } } }

    operator fun provideDelegate(thisRef: R?, property: KProperty<*>): XdProperty<R, T> {
        this.property = property
        XdModel.registerProperty(thisRef, property, this)
        return this
    }

    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: R, property: KProperty<*>): T {
        val value = read(thisRef, dbPropertyName ?: property.name)
        kotlinx.dnq.query.FilteringContext.unsetRead.set(value == null && defaultValue != null)
        if (value == null) {
            defaultValue?.let { return it(thisRef, property) }
            if (requirement != XdPropertyRequirement.OPTIONAL && !isNullable) {
                throw kotlinx.dnq.RequiredPropertyUndefinedException(thisRef, property)
            }
        }
        return value as T
    }

    /** How the value is stored: as a property, a blob or a text blob (set by the property functions). */
    var propertyType: jetbrains.exodus.query.metadata.PropertyType = jetbrains.exodus.query.metadata.PropertyType.PRIMITIVE

    /** Whether the Kotlin type of the value admits null (set by the property functions). */
    var isNullable: Boolean = true

    override fun setValue(thisRef: R, property: KProperty<*>, value: T) {
        write(thisRef, dbPropertyName ?: property.name, value)
    }

    /** The messages of the checks that the entity's value fails. */
    internal fun validate(entity: R): List<Exception> {
        val name = dbName
        val value = read(entity, name)
        val b = builder
        val metaData = jetbrains.exodus.query.metadata.PropertyMetaDataImpl(name, propertyType)
        @Suppress("UNCHECKED_CAST")
        val failedConstraints = b.constraints.mapNotNull {
            (it as com.jetbrains.teamsys.dnq.database.PropertyConstraint<Any?>).check(entity.entity as TransientEntity, metaData, value)
        }
        if (value == null) {
            val required = requirement != XdPropertyRequirement.OPTIONAL || b.requiredIf?.let { entity.it() } == true
            return (if (required && defaultValue == null) listOf(NullPropertyException(entity.entity as TransientEntity, name)) else emptyList()) +
                failedConstraints
        }
        return b.checks.mapNotNull { check -> check(entity, value) }
            .map { SimplePropertyValidationException("$name $it", it, entity.entity as TransientEntity, name) } + failedConstraints
    }
}
