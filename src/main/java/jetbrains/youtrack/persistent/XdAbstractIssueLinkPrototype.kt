package jetbrains.youtrack.persistent

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.xdBooleanProp
import kotlinx.dnq.xdRequiredStringProp
import kotlinx.dnq.xdStringProp

/**
 * What an issue link type and the record of a removed one share: its names and the two
 * association names under which the links of the type are stored on issues (and under which
 * their events are recorded).
 */
abstract class XdAbstractIssueLinkPrototype(entity: Entity) : XdEntity(entity) {
    companion object : XdNaturalEntityType<XdAbstractIssueLinkPrototype>("AbstractIssueLinkPrototype", LegacyStoreContainer) {
        /**
         * Every association name of a link type starts with this prefix.
         */
        const val ASSOCIATION_PREFIX = "\$l"
    }

    var name: String by xdRequiredStringProp()

    /**
     * The role of the target seen from the source, e.g. "depends on".
     */
    var sourceToTarget: String by xdRequiredStringProp()

    /**
     * The role of the source seen from the target, e.g. "is required for"; may be null for an
     * undirected type.
     */
    var targetToSource: String? by xdStringProp()

    var directed: Boolean by xdBooleanProp()

    /**
     * The association that holds, on the source issue, the targets of its links of this type.
     */
    var outward: String? by xdStringProp()

    /**
     * The association that holds, on the target issue, the sources of its links of this type.
     */
    var inward: String? by xdStringProp()

    val sourceToTargetAssociationName: String get() = getAssociationName(true)

    val targetToSourceAssociationName: String get() = getAssociationName(false)

    fun getAssociationName(outward: Boolean): String =
            (if (outward) this.outward else this.inward) ?: associationName(outward)

    /**
     * The names of the issue links of the type: the outward one and the inward one.
     */
    val associationNames: List<String>
        get() = listOf(getAssociationName(true), getAssociationName(false)).distinct()

    protected fun associationName(outward: Boolean): String =
            ASSOCIATION_PREFIX + entityId.localId + if (outward) "_OUTWARD" else "_INWARD"
}
