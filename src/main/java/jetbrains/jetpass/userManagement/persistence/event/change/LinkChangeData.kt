/*
 * Records a change to a link field as two lists of entity snapshots, one of removed links and one
 * of added links. The factories build these snapshots from raw entities through the private toData
 * helpers. They also keep the live entities in transient fields, which addedLinks and removedLinks
 * prefer. Once those fields are lost, the links are rebuilt from each snapshot's target. Merging,
 * printing, copying and erasing all work on the snapshot lists.
 */
package jetbrains.jetpass.userManagement.persistence.event.change

import jetbrains.exodus.entitystore.Entity
import jetbrains.jetpass.userManagement.persistence.dnq.XdUUIDObject
import jetbrains.jetpass.userManagement.persistence.dnq.event.XdSerializedFieldChange
import kotlinx.dnq.XdEntity
import kotlinx.dnq.toXd
import mu.KLogging

class LinkChangeData private constructor(
    fieldName: String,
    fieldType: String,
    val removed: Iterable<EntityData>,
    val added: Iterable<EntityData>
) : FieldChangeData(fieldName, fieldType) {

    companion object : KLogging() {
        private const val serialVersionUID = 42L

        fun fromEntityData(
            fieldName: String,
            fieldType: String,
            removed: EntityData?,
            added: EntityData?
        ): LinkChangeData {
            // Null arguments become empty lists, so a link set where there was none before yields
            // removed = [] and added = [snapshot].
            return LinkChangeData(fieldName, fieldType, listOfNotNull(removed), listOfNotNull(added))
        }

        fun fromEntityDataIterable(
            fieldName: String,
            fieldType: String,
            removed: Iterable<Entity>?,
            added: Iterable<Entity>?
        ): LinkChangeData {
            // The live entities are stored next to the snapshots so the link getters can return
            // them directly. Because the fields are @Transient, they are dropped when the object
            // is serialized.
            return LinkChangeData(fieldName, fieldType, removed.toDataList(), added.toDataList()).also {
                it._addedLinks = added
                it._removedLinks = removed
            }
        }
    }

    @Transient
    private var _addedLinks: Iterable<Entity>? = null

    @Transient
    private var _removedLinks: Iterable<Entity>? = null

    /**
     * Without live links, each snapshot's target is used instead, and snapshots whose target is
     * null are skipped.
     */
    val addedLinks: Iterable<Entity>
        get() = _addedLinks ?: added.mapNotNull { it.target }

    val removedLinks: Iterable<Entity>
        get() = _removedLinks ?: removed.mapNotNull { it.target }

    override fun createFieldChange() = XdSerializedFieldChange.new(this)

    override val mergeID: String
        get() = fieldName

    /**
     * An aggregation change on the same field wins over a link change; any other kind of change
     * leaves this one in place.
     */
    override fun merge(that: FieldChangeData): FieldChangeData {
        return when (that) {
            is AggregationChangeData -> {
                logger.debug { "Found conflicting field change $fieldName. Link vs Aggregation -> Aggregation" }
                that
            }

            else -> this
        }
    }

    /**
     * Appends removed and added after the base output, as in "[r1, r2] -> [a1]", using joinTo's
     * default ", " separator.
     */
    override fun <A : Appendable> print(appendable: A, indent: Int): A {
        return super.print(appendable, indent).apply {
            append("[")
            removed.joinTo(this)
            append("] -> [")
            added.joinTo(this)
            append("]")
        }
    }

    fun copy(fieldName: String): LinkChangeData {
        // The !! throws if the base fieldType is null. The live links are carried over so the
        // renamed copy still returns them.
        return LinkChangeData(fieldName, fieldType!!, removed, added).also {
            it._addedLinks = _addedLinks
            it._removedLinks = _removedLinks
        }
    }

    /**
     * A null fieldType becomes "". The erased copy gets no live links, so its link getters fall
     * back to the erased snapshots' targets.
     */
    override fun erase(eraseValue: (Comparable<*>) -> Comparable<*>): LinkChangeData {
        return LinkChangeData(
            fieldName,
            fieldType ?: "",
            removed.map { it.erase(eraseValue) },
            added.map { it.erase(eraseValue) }
        )
    }
}

/**
 * A UUID object yields an IdEntityData carrying its uuid and presentation, any other entity yields
 * an EntityData with a null first argument, and a null receiver yields null.
 */
private fun Entity?.toData(): EntityData? {
    return when (val xdEntity = this?.toXd<XdEntity>()) {
        is XdUUIDObject -> IdEntityData(xdEntity.uuid, xdEntity.presentation, xdEntity.entityId.typeId, xdEntity.entityId)
        is XdEntity -> EntityData(null, xdEntity.entityId.typeId, xdEntity.entityId)
        else -> null
    }
}

/**
 * A null iterable gives an empty list, and entities that convert to null are dropped.
 */
private fun Iterable<Entity>?.toDataList() = this?.mapNotNull { it.toData() } ?: emptyList()
