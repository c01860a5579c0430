// Stand-in written for this program: links between entities, written from their callers.
package kotlinx.dnq.link

import jetbrains.exodus.entitystore.Entity
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdEntityType
import kotlinx.dnq.XdModel
import kotlinx.dnq.query.XdMutableQuery
import kotlinx.dnq.query.XdLinkQuery
import kotlinx.dnq.toXd
import com.jetbrains.teamsys.dnq.association.AggregationAssociationSemantics.PARENT_LINK
import kotlin.properties.ReadOnlyProperty
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty
import kotlin.reflect.KProperty1

/** The role of a link in a parent/children relation. */
enum class AggregationRole { NONE, PARENT, CHILD }

/**
 * A link from entities of R to entities of T, stored under dbName (or the Kotlin property name). With an opposite
 * property, each change is mirrored on the target's opposite link.
 */
abstract class XdLink<R : XdEntity, T : XdEntity>(
    val oppositeEntityType: XdEntityType<T>,
    val dbPropertyName: String?,
    val dbOppositePropertyName: String?,
    val onDelete: OnDeletePolicy,
    val onTargetDelete: OnDeletePolicy,
    val required: Boolean,
    val many: Boolean,
    val role: AggregationRole,
    internal val oppositeField: KProperty1<*, *>?,
    /** Whether the opposite side holds many entities. */
    val oppositeMany: Boolean
) {
    lateinit var property: KProperty<*>
    val dbName: String get() = dbPropertyName ?: property.name
    val oppositeDbName: String?
        get() = dbOppositePropertyName ?: oppositeField?.let { XdModel.dbNameOf(it) }
            ?: if (oppositeByModel) XdModel.oppositeNameOf(this) else null

    /** Whether the opposite is known only as the link whose opposite field is this link's property. */
    var oppositeByModel = false

    protected fun register(thisRef: R?, property: KProperty<*>) {
        this.property = property
        XdModel.registerLink(thisRef, property, this)
    }

    internal fun name(property: KProperty<*>) = dbPropertyName ?: property.name

    /** Links source to target, mirroring the change on the opposite side. */
    internal fun link(source: Entity, name: String, target: Entity) {
        if (many) source.addLink(name, target) else {
            val old = source.getLink(name)
            if (old == target) return
            if (old != null) unlink(source, name, old)
            source.setLink(name, target)
        }
        when (role) {
            AggregationRole.CHILD -> source.setLink(PARENT_LINK, target)
            AggregationRole.PARENT -> target.setLink(PARENT_LINK, source)
            AggregationRole.NONE -> {}
        }
        val opposite = oppositeDbName ?: return
        if (oppositeMany) target.addLink(opposite, source) else {
            val previous = target.getLink(opposite)
            if (previous != null && previous != source) {
                if (many) previous.deleteLink(name, target) else previous.deleteLinks(name)
            }
            target.setLink(opposite, source)
        }
    }

    /** Drops the link from source to target, and the opposite one. */
    internal fun unlink(source: Entity, name: String, target: Entity) {
        source.deleteLink(name, target)
        val opposite = oppositeDbName
        if (opposite != null) target.deleteLink(opposite, source)
        if (role == AggregationRole.CHILD) source.deleteLinks(PARENT_LINK)
        if (role == AggregationRole.PARENT) XdModel.deleteEntity(target.toXd<XdEntity>())
    }
}

/** A link to at most one entity (to exactly one when required). */
open class XdToOneLink<R : XdEntity, T : XdEntity>(
    entityType: XdEntityType<T>, oppositeField: KProperty1<*, *>?, dbPropertyName: String?, dbOppositePropertyName: String?,
    onDelete: OnDeletePolicy, onTargetDelete: OnDeletePolicy, required: Boolean, role: AggregationRole, oppositeMany: Boolean
) : XdLink<R, T>(entityType, dbPropertyName, dbOppositePropertyName, onDelete, onTargetDelete, required, false, role, oppositeField, oppositeMany),
    ReadWriteProperty<R, T?> {

    operator fun provideDelegate(thisRef: R?, property: KProperty<*>): XdToOneLink<R, T> = also { register(thisRef, property) }

    override fun getValue(thisRef: R, property: KProperty<*>): T? = thisRef.entity.getLink(name(property))?.toXd()

    override fun setValue(thisRef: R, property: KProperty<*>, value: T?) {
        val name = name(property)
        if (value == null) {
            thisRef.entity.getLink(name)?.let { unlink(thisRef.entity, name, it) }
        } else {
            link(thisRef.entity, name, value.entity)
        }
    }
}

/** A required link to one entity: reading it unset fails. */
open class XdToOneRequiredLink<R : XdEntity, T : XdEntity>(
    entityType: XdEntityType<T>, oppositeField: KProperty1<*, *>?, dbPropertyName: String?, dbOppositePropertyName: String?,
    onDelete: OnDeletePolicy, onTargetDelete: OnDeletePolicy, role: AggregationRole, oppositeMany: Boolean
) : XdLink<R, T>(entityType, dbPropertyName, dbOppositePropertyName, onDelete, onTargetDelete, true, false, role, oppositeField, oppositeMany),
    ReadWriteProperty<R, T> {
    private val optional = XdToOneLink<R, T>(entityType, oppositeField, dbPropertyName, dbOppositePropertyName, onDelete, onTargetDelete, true, role, oppositeMany)

    operator fun provideDelegate(thisRef: R?, property: KProperty<*>): XdToOneRequiredLink<R, T> = also {
        register(thisRef, property)
        optional.property = property
    }

    /**
     * A link that is not set throws CardinalityViolationException in this stub, unlike Xodus-DNQ,
     * whose required to-one link getter throws RequiredPropertyUndefinedException.
     */
    override fun getValue(thisRef: R, property: KProperty<*>): T =
        optional.getValue(thisRef, property)
            ?: throw jetbrains.exodus.database.exceptions.CardinalityViolationException(
                "Required link ${name(property)} of ${thisRef.entity.type} is not set", thisRef.entity, name(property))

    override fun setValue(thisRef: R, property: KProperty<*>, value: T) = optional.setValue(thisRef, property, value)
}

/** A link to many entities, changed through the query it gives. */
open class XdToManyLink<R : XdEntity, T : XdEntity>(
    entityType: XdEntityType<T>, oppositeField: KProperty1<*, *>?, dbPropertyName: String?, dbOppositePropertyName: String?,
    onDelete: OnDeletePolicy, onTargetDelete: OnDeletePolicy, required: Boolean, role: AggregationRole, oppositeMany: Boolean
) : XdLink<R, T>(entityType, dbPropertyName, dbOppositePropertyName, onDelete, onTargetDelete, required, true, role, oppositeField, oppositeMany),
    ReadOnlyProperty<R, XdMutableQuery<T>> {

    operator fun provideDelegate(thisRef: R?, property: KProperty<*>): XdToManyLink<R, T> = also { register(thisRef, property) }

    override fun getValue(thisRef: R, property: KProperty<*>): XdMutableQuery<T> = XdLinkQuery(thisRef.entity, name(property), this)
}

// The link kinds that callers name, by their constructor forms.

open class XdManyToManyLink<R : XdEntity, T : XdEntity>(
    entityType: XdEntityType<T>, oppositeField: KProperty1<*, *>?, dbPropertyName: String?, dbOppositePropertyName: String?,
    onDelete: OnDeletePolicy, onTargetDelete: OnDeletePolicy, required: Boolean
) : XdToManyLink<R, T>(entityType, oppositeField, dbPropertyName, dbOppositePropertyName, onDelete, onTargetDelete, required, AggregationRole.NONE, true)

open class XdOneToManyLink<R : XdEntity, T : XdEntity>(
    entityType: XdEntityType<T>, oppositeField: KProperty1<*, *>?, dbPropertyName: String?, dbOppositePropertyName: String?,
    onDelete: OnDeletePolicy, onTargetDelete: OnDeletePolicy, required: Boolean
) : XdToManyLink<R, T>(entityType, oppositeField, dbPropertyName, dbOppositePropertyName, onDelete, onTargetDelete, required, AggregationRole.NONE, false)

open class XdManyToOneOptionalLink<R : XdEntity, T : XdEntity>(
    entityType: XdEntityType<T>, oppositeField: KProperty1<*, *>?, dbPropertyName: String?, dbOppositePropertyName: String?,
    onDelete: OnDeletePolicy, onTargetDelete: OnDeletePolicy
) : XdToOneLink<R, T>(entityType, oppositeField, dbPropertyName, dbOppositePropertyName, onDelete, onTargetDelete, false, AggregationRole.NONE, true)

open class XdManyToOneRequiredLink<R : XdEntity, T : XdEntity>(
    entityType: XdEntityType<T>, oppositeField: KProperty1<*, *>?, dbPropertyName: String?, dbOppositePropertyName: String?,
    onDelete: OnDeletePolicy, onTargetDelete: OnDeletePolicy
) : XdToOneRequiredLink<R, T>(entityType, oppositeField, dbPropertyName, dbOppositePropertyName, onDelete, onTargetDelete, AggregationRole.NONE, true)

open class XdOneToOneOptionalLink<R : XdEntity, T : XdEntity>(
    entityType: XdEntityType<T>, oppositeField: KProperty1<*, *>?, dbPropertyName: String?, dbOppositePropertyName: String?,
    onDelete: OnDeletePolicy, onTargetDelete: OnDeletePolicy
) : XdToOneLink<R, T>(entityType, oppositeField, dbPropertyName, dbOppositePropertyName, onDelete, onTargetDelete, false, AggregationRole.NONE, false)

open class XdOneToOneRequiredLink<R : XdEntity, T : XdEntity>(
    entityType: XdEntityType<T>, oppositeField: KProperty1<*, *>?, dbPropertyName: String?, dbOppositePropertyName: String?,
    onDelete: OnDeletePolicy, onTargetDelete: OnDeletePolicy
) : XdToOneRequiredLink<R, T>(entityType, oppositeField, dbPropertyName, dbOppositePropertyName, onDelete, onTargetDelete, AggregationRole.NONE, false)

/** A child's link to its parent, whose opposite holds many children. */
open class XdManyChildrenToParentLink<R : XdEntity, T : XdEntity>(
    entityType: XdEntityType<T>, oppositeField: KProperty1<*, *>?, dbPropertyName: String?, dbOppositePropertyName: String?
) : XdToOneRequiredLink<R, T>(entityType, oppositeField, dbPropertyName, dbOppositePropertyName, OnDeletePolicy.CLEAR, OnDeletePolicy.CASCADE, AggregationRole.CHILD, true)

/** A child's link to its parent, whose opposite holds this one child. */
open class XdOneChildToParentLink<R : XdEntity, T : XdEntity>(
    entityType: XdEntityType<T>, oppositeField: KProperty1<*, *>?, dbPropertyName: String?, dbOppositePropertyName: String?
) : XdToOneRequiredLink<R, T>(entityType, oppositeField, dbPropertyName, dbOppositePropertyName, OnDeletePolicy.CLEAR, OnDeletePolicy.CASCADE, AggregationRole.CHILD, false)

/** A child's optional link to one of several parents. */
open class XdOneChildToMultiParentLink<R : XdEntity, T : XdEntity>(
    entityType: XdEntityType<T>, oppositeField: KProperty1<*, *>?, dbPropertyName: String?, dbOppositePropertyName: String?, oppositeMany: Boolean
) : XdToOneLink<R, T>(entityType, oppositeField, dbPropertyName, dbOppositePropertyName, OnDeletePolicy.CLEAR, OnDeletePolicy.CASCADE, false, AggregationRole.CHILD, oppositeMany)

/** A parent's children: removing a child deletes it, deleting the parent deletes them all. */
open class XdParentToManyChildrenLink<R : XdEntity, T : XdEntity>(
    entityType: XdEntityType<T>, oppositeField: KProperty1<*, *>?, dbPropertyName: String?, dbOppositePropertyName: String?, required: Boolean
) : XdToManyLink<R, T>(entityType, oppositeField, dbPropertyName, dbOppositePropertyName, OnDeletePolicy.CASCADE, OnDeletePolicy.CLEAR, required, AggregationRole.PARENT, false)

open class XdParentToOneOptionalChildLink<R : XdEntity, T : XdEntity>(
    entityType: XdEntityType<T>, oppositeField: KProperty1<*, *>?, dbPropertyName: String?, dbOppositePropertyName: String?
) : XdToOneLink<R, T>(entityType, oppositeField, dbPropertyName, dbOppositePropertyName, OnDeletePolicy.CASCADE, OnDeletePolicy.CLEAR, false, AggregationRole.PARENT, false)

open class XdParentToOneRequiredChildLink<R : XdEntity, T : XdEntity>(
    entityType: XdEntityType<T>, oppositeField: KProperty1<*, *>?, dbPropertyName: String?, dbOppositePropertyName: String?
) : XdToOneRequiredLink<R, T>(entityType, oppositeField, dbPropertyName, dbOppositePropertyName, OnDeletePolicy.CASCADE, OnDeletePolicy.CLEAR, AggregationRole.PARENT, false)
