package jetbrains.youtrack.persistent

import jetbrains.charisma.persistent.link.DirectedLink
import jetbrains.charisma.persistent.link.LinkDirection
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import jetbrains.youtrack.core.persistent.issue.XdIssue
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.XdNaturalWrapper
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.asQuery
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.query.query
import kotlinx.dnq.xdBooleanProp
import kotlinx.dnq.xdStringProp

/**
 * An issue link type, such as "depends on / is required for". A link of the type is stored on
 * the source issue under the outward association and on the target issue under the inward one.
 */
class XdIssueLinkPrototype(entity: Entity) : XdAbstractIssueLinkPrototype(entity) {
    companion object : XdNaturalEntityType<XdIssueLinkPrototype>("IssueLinkPrototype", LegacyStoreContainer), XdNaturalWrapper {
        override fun naturalWrap(entity: Entity): XdIssueLinkPrototype = XdIssueLinkPrototype(entity)

        /**
         * The link type with the name, or null; names are matched ignoring case when none matches exactly.
         */
        fun find(name: String): XdIssueLinkPrototype? = query(XdIssueLinkPrototype::name eq name).firstOrNull()
                ?: all().asSequence().firstOrNull { it.name.equals(name, ignoreCase = true) }
    }

    var localizedName: String? by xdStringProp()
    var localizedSourceToTarget: String? by xdStringProp()
    var localizedTargetToSource: String? by xdStringProp()
    var sourceToTargetPlural: String? by xdStringProp()
    var targetToSourcePlural: String? by xdStringProp()

    /**
     * When set, the links of the type hold the subtasks (aggregation): a parent and its parts.
     */
    var aggregation: Boolean by xdBooleanProp()

    /**
     * When set, the type also serves a project custom field.
     */
    var forProjectCustomField: Boolean by xdBooleanProp()

    val sourceToTargetPresentation: String get() = localizedSourceToTarget ?: sourceToTarget

    /**
     * An undirected type reads the same from both ends.
     */
    val targetToSourcePresentation: String
        get() = if (directed) localizedTargetToSource ?: targetToSource ?: sourceToTarget else sourceToTargetPresentation

    /**
     * The role name in the current locale, seen from the source (outward) or from the target.
     */
    fun getRoleName(outward: Boolean): String = if (outward) sourceToTargetPresentation else targetToSourcePresentation

    fun getRoleNameInDefaultLocale(outward: Boolean): String =
            if (outward || !directed) sourceToTarget else targetToSource ?: sourceToTarget

    /**
     * The number of links of the type.
     */
    val usagesCount: Int
        get() = XdIssue.all().entityIterable.sumOf { it.getLinks(getAssociationName(true)).toList().size }

    fun getDirectedLink(direction: LinkDirection): DirectedLink = DirectedLink(this, direction)

    /**
     * The issues linked to the issue by links of the type: its targets (outward) or its sources.
     * For an undirected type, both.
     */
    fun getLinkedIssues(issue: XdIssue, outward: Boolean): XdQuery<XdIssue> {
        val entity = issue.entity
        val linked = if (directed) {
            entity.getLinks(getAssociationName(outward)).toList()
        } else {
            (entity.getLinks(getAssociationName(true)).toList() + entity.getLinks(getAssociationName(false)).toList()).distinct()
        }
        return linked.asQuery(XdIssue)
    }

    /**
     * Links the source to the target; an existing link of the type between the two is kept as it is.
     */
    fun link(source: XdIssue, target: XdIssue) {
        val outwardName = getAssociationName(true)
        if (source.entity.getLinks(outwardName).toList().contains(target.entity)) return
        if (!directed && target.entity.getLinks(outwardName).toList().contains(source.entity)) return
        source.entity.addLink(outwardName, target.entity)
        target.entity.addLink(getAssociationName(false), source.entity)
    }

    /**
     * Removes the link from the source to the target; for an undirected type, the one the other way too.
     */
    fun unlink(source: XdIssue, target: XdIssue) {
        removeLink(source.entity, target.entity)
        if (!directed) removeLink(target.entity, source.entity)
    }

    private fun removeLink(source: Entity, target: Entity) {
        source.deleteLink(getAssociationName(true), target)
        target.deleteLink(getAssociationName(false), source)
    }

    override fun constructor() {
        if (outward == null) outward = associationName(true)
        if (inward == null) inward = associationName(false)
    }

    /**
     * The links of the type go with it; a removed-type record keeps its names for the events.
     */
    override fun destructor() {
        XdRemovedIssueLinkPrototype.new(this)
        val outwardName = getAssociationName(true)
        val inwardName = getAssociationName(false)
        XdIssue.all().entityIterable.forEach {
            it.deleteLinks(outwardName)
            it.deleteLinks(inwardName)
        }
    }
}
