/*
 * Stores one change event on a persistent entity: who made it, the event type, when it happened,
 * which member changed, and a link to the changed target. The companion's new builds the entity
 * through a caller-supplied factory, fills those fields, then attaches the target under a link
 * named from the target's entity type. Added and removed values live in to-many links whose names
 * carry an "added" or "removed" prefix plus the member name. A property change keeps either the
 * old value itself or a vcdiff delta blob. Reading the delta back needs the current new value,
 * which must be a String.
 */
package jetbrains.youtrack.event.persistent

import com.jetbrains.teamsys.dnq.association.AssociationSemantics
import com.jetbrains.teamsys.dnq.association.DirectedAssociationSemantics
import com.jetbrains.teamsys.dnq.association.PrimitiveAssociationSemantics
import com.jetbrains.teamsys.dnq.database.EntityOperations

import java.io.ByteArrayInputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

import jetbrains.charisma.event.InMemoryEventType
import jetbrains.exodus.entitystore.Entity
import jetbrains.exodus.entitystore.iterate.EntityIterableBase
import jetbrains.exodus.util.LightByteArrayOutputStream
import jetbrains.youtrack.api.events.XdEventType
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.event.rollback.getEventDebugInfo

import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdEntityType
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.xdBooleanProp
import kotlinx.dnq.xdLink0_1
import kotlinx.dnq.xdLink1
import kotlinx.dnq.xdLongProp
import kotlinx.dnq.xdNullableByteProp
import kotlinx.dnq.xdStringProp

abstract class XdAbstractEvent(entity: Entity) : XdEntity(entity) {
    companion object : XdNaturalEntityType<XdAbstractEvent>("AbstractPersistentEvent", LegacyStoreContainer) {
        private const val OLD_VALUE_PROP_NAME = "oldValue"
        private const val DELTA_VALUE_BLOB_NAME = "deltaValue"
        private const val ADDED_LINK_PREFIX = "added"
        private const val REMOVED_LINK_PREFIX = "removed"
        private const val TARGET_LINK_PREFIX = "target"

        fun linkToTarget(entityType: XdEntityType<*>) = linkToTarget(entityType.entityType)

        /**
         * For an entity type "Issue" this gives "target_Issue"; the same name is later matched by
         * isLinkToTarget.
         */
        fun linkToTarget(entityType: String) = TARGET_LINK_PREFIX + "_" + entityType

        /**
         * Matches on the prefix alone, so a container link that starts with "target" also matches;
         * actualTargetLinkName excludes it for that reason.
         */
        fun isLinkToTarget(name: String) = name.startsWith(TARGET_LINK_PREFIX)

        /**
         * String concatenation turns a null memberName into "added_null" rather than failing.
         */
        fun linkToAddedValues(memberName: String?) = ADDED_LINK_PREFIX + "_" + memberName

        fun linkToRemovedValues(memberName: String?) = REMOVED_LINK_PREFIX + "_" + memberName

        fun isValuesLink(name: String) = name.startsWith(ADDED_LINK_PREFIX) || name.startsWith(REMOVED_LINK_PREFIX)

        fun <E : XdAbstractEvent> new(target: Entity,
                                      author: XdUser,
                                      type: InMemoryEventType,
                                      timestamp: Long,
                                      memberName: String?,
                                      newEvent: () -> E): E {
            // The factory only creates the entity; every field, and the target link last, is set
            // here before the event is returned.
            return newEvent().apply {
                this.author = author
                this.type = type.toPersistent()
                this.timestamp = timestamp
                this.memberName = memberName
                addTarget(target)
            }
        }

        /**
         * The when is an expression, so it must cover every InMemoryEventType constant; a new
         * constant stops this from compiling until it is mapped.
         */
        private fun InMemoryEventType.toPersistent(): XdEventType {
            return when (this) {
                InMemoryEventType.ADD -> XdEventType.ADD
                InMemoryEventType.REMOVE -> XdEventType.REMOVE
                InMemoryEventType.MODIFY -> XdEventType.MODIFY
                InMemoryEventType.MODIFY_PROPERTY -> XdEventType.MODIFY_PROPERTY
                InMemoryEventType.MODIFY_LINK -> XdEventType.MODIFY_LINK
                InMemoryEventType.MODIFY_STUB -> XdEventType.MODIFY_STUB
            }
        }
    }

    /**
     * Deleting the author also deletes the event, while deleting a project (below) only clears the
     * link.
     */
    var author by xdLink1(XdUser, null, null, OnDeletePolicy.CASCADE)
    var type by xdLink1(XdEventType)
    var timestamp: Long by xdLongProp()
    var memberName: String? by xdStringProp()
    var corrupted: Boolean by xdBooleanProp()
    var marker: Byte? by xdNullableByteProp()
    var project by xdLink0_1(XdProject, null, null, OnDeletePolicy.CLEAR)

    abstract val container: XdEntity
    abstract val containerLink: String

    val id: Long
        get() = entityId.localId

    val target: Entity
        get() = notNullTarget

    val addedLinks: Iterable<Entity>
        get() {
            return getAliveLinkedEntities(ADDED_LINK_PREFIX)
        }

    val removedLinks: Iterable<Entity>
        get() {
            return getAliveLinkedEntities(REMOVED_LINK_PREFIX)
        }

    /**
     * Takes only the first link name with the prefix in linkNames order, so it reads a single
     * member's values. It drops null and removed entities, and returns an empty iterable when no
     * such link exists.
     */
    private fun getAliveLinkedEntities(prefix: String): Iterable<Entity> {
        return entity.linkNames.firstOrNull { it.startsWith(prefix) }?.let {
            AssociationSemantics.getToMany(entity, it).filter { !EntityOperations.equals(it, null) && !EntityOperations.isRemoved(it) }
        } ?: EntityIterableBase.EMPTY
    }

    private val notNullTarget: Entity
        get() {
            // error throws IllegalStateException, listing the link names to show which target link
            // was expected.
            return AssociationSemantics.getToOne(entity, actualTargetLinkName)
                    ?: error("Event ${getEventDebugInfo()} has undefined target, available links ${entity.linkNames.joinToString()}")
        }

    val actualTargetLinkName: String
        get() {
            val containerLink = this.containerLink

            // Prefers any target link other than the container link, and falls back to the
            // container link when that is the only candidate.
            return entity.linkNames.firstOrNull { isLinkToTarget(it) && it != containerLink }
                    ?: containerLink
        }

    internal fun addTarget(newTarget: Entity) {
        // setToOne replaces any entity already held under the same link name.
        DirectedAssociationSemantics.setToOne(entity, linkToTarget(newTarget.type), newTarget)
    }

    fun addLinks(entities: Iterable<Entity>, linkName: String) {
        entities.forEach { linkedEntity ->
            getEventConstraintsLifecycle().registerLinkAssociation(entity.type, linkName, linkedEntity.type, linkedEntity)
            DirectedAssociationSemantics.createToMany(entity, linkName, linkedEntity)
        }
    }

    internal fun replaceLinks(entities: Iterable<Entity>, linkName: String) {
        // Clearing first leaves exactly the given entities; unlike addLinks, no constraint
        // registration is made.
        DirectedAssociationSemantics.clearToMany(entity, linkName)
        entities.forEach { linkedEntity ->
            DirectedAssociationSemantics.createToMany(entity, linkName, linkedEntity)
        }
    }

    val propertyDirect: Comparable<*>?
        get() = PrimitiveAssociationSemantics.get(entity, OLD_VALUE_PROP_NAME, null) as Comparable<*>?

    fun isDeltaEncoded() = PrimitiveAssociationSemantics.getBlob(entity, DELTA_VALUE_BLOB_NAME) != null

    fun isPropertyChange(): Boolean {
        return type == XdEventType.MODIFY_PROPERTY
    }

    fun setPropertyChange(oldValue: Comparable<*>?, newValue: Comparable<*>?) {
        // When both values are Strings and encoding succeeds, only the delta blob is written and
        // oldValue stays unset. Otherwise, including null or non-String values, the old value is
        // stored directly.
        if (newValue is String && oldValue is String) {
            val deltaStream = LightByteArrayOutputStream()
            val succeed = encode(oldValue, newValue, deltaStream)
            if (succeed) {
                // Passing size() bounds the stream to the bytes actually written.
                setDeltaBlob(ByteArrayInputStream(deltaStream.toByteArray(), 0, deltaStream.size()))
                return
            }
        }
        PrimitiveAssociationSemantics.set(entity, OLD_VALUE_PROP_NAME, oldValue)
    }

    private fun encode(oldValue: String, newValue: String, output: OutputStream): Boolean {
        return try {
            vcDiffCoder.encode(oldValue, newValue, output)
        } catch (ioe: IOException) {
            // Wraps the checked IOException in an unchecked one that carries the event's debug
            // info.
            throw RuntimeException("Could not retrieve delta for ${getEventDebugInfo()}", ioe)
        }
    }

    /**
     * With a delta blob, newValue must be the String after the change, because the old value is
     * rebuilt from it; any other type throws. Without a blob, newValue is ignored.
     */
    fun getOldPropertyValue(newValue: Comparable<*>?): Comparable<*>? {
        val deltaStream = getDeltaBlob()
        return if (deltaStream == null) {
            return propertyDirect
        } else {
            if (newValue !is String)
                throw RuntimeException("Trial to decode value: " + newValue)
            decode(newValue, deltaStream)
        }
    }

    /**
     * Differs from getOldPropertyValue in one case: when a blob exists and newValue is not a
     * String, newValue is returned unchanged instead of throwing.
     */
    fun unwind(newValue: Any?): Any? {
        val deltaStream = getDeltaBlob()
        return if (deltaStream == null) {
            propertyDirect
        } else {
            if (newValue is String) {
                decode(newValue, deltaStream)
            } else {
                newValue
            }
        }
    }

    /**
     * Both failure types are rethrown as RuntimeException with the event's debug info.
     */
    private fun decode(newValue: String, deltaStream: InputStream): String {
        return try {
            vcDiffCoder.decode(newValue, deltaStream)
        } catch (iae: IllegalArgumentException) {
            throw RuntimeException("Could not decode vcdiff [" + getEventDebugInfo() + "]", iae)
        } catch (ioe: IOException) {
            throw RuntimeException("Could not decode vcdiff [" + getEventDebugInfo() + "]", ioe)
        }
    }

    /**
     * A null result means no delta was written, and callers then fall back to the directly stored
     * oldValue.
     */
    private fun getDeltaBlob(): InputStream? {
        return PrimitiveAssociationSemantics.getBlob(entity, DELTA_VALUE_BLOB_NAME)
    }

    private fun setDeltaBlob(blob: InputStream) {
        PrimitiveAssociationSemantics.setBlob(entity, DELTA_VALUE_BLOB_NAME, blob)
    }
}
