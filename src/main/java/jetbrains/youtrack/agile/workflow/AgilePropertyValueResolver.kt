/*
 * Resolves an issue's sprints for workflow scripts. It counts both sprints linked directly to the
 * issue and sprints named by the values of fields that boards synchronize with sprints. Field
 * values map to sprints by name on each agile cached for the field prototype, and an empty field
 * maps through its empty-value text. Added and removed sprints come from the transaction's pending
 * link changes, which getOldSprints uses to rebuild the sprint set as it was before the change.
 */
package jetbrains.youtrack.agile.workflow

import jetbrains.charisma.customfields.persistence.fields.XdField
import jetbrains.charisma.customfields.plugin.hasChanges
import jetbrains.charisma.main.isEmpty
import jetbrains.charisma.main.isNotEmpty
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.agile.persistence.XdAgile
import jetbrains.youtrack.agile.persistence.XdSprint
import jetbrains.youtrack.agile.persistence.sprints
import jetbrains.youtrack.agile.plugin.issueBoardsProvider
import jetbrains.youtrack.agile.settings.agileCache
import jetbrains.youtrack.api.workflow.wrappers.IterableWrapperFactory
import jetbrains.youtrack.api.workflow.wrappers.PropertyValueResolver
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.scripts.wrappers.EntityValueResolver
import jetbrains.youtrack.scripts.wrappers.EnumReferenceResolver
import kotlinx.dnq.XdEntityType
import kotlinx.dnq.toXd
import kotlinx.dnq.query.isNotEmpty
import kotlinx.dnq.query.toMutableList
import kotlinx.dnq.util.getAddedLinks
import kotlinx.dnq.util.getRemovedLinks

public abstract class AgilePropertyValueResolver(iterableWrapperFactory: IterableWrapperFactory?,
                                                 project: XdProject,
                                                 type: XdEntityType<*>,
                                                 referenceResolver: EnumReferenceResolver<Any>) : EntityValueResolver(iterableWrapperFactory,
        project,
        type.entityType,
        true,
        referenceResolver),
        PropertyValueResolver {

    /**
     * True if the issue has a direct sprint link or any readable sprint from the boards provider.
     */
    override fun has(entity: Entity) = entity.toXd<XdIssue>().sprints.isNotEmpty() ||
            getIssueSprints(entity).isNotEmpty()

    protected fun getIssueSprints(issue: Entity): Iterable<XdSprint> = issueBoardsProvider.
            getIssueSprints(issue.toXd<XdIssue>()).
            filter { it.isAccessible(Operation.READ) }

    override fun isAccessible(entity: Entity, user: Entity?, write: Boolean) = true

    /**
     * Skips a null name or one with no matching sprint, so field values that don't resolve to a
     * sprint are dropped.
     */
    protected fun addSprintIfExists(agile: XdAgile, name: String?, sprints: MutableList<XdSprint>) {
        if (name == null) {
            return
        }
        val sprint = agile.findSprint(name) ?: return
        sprints.add(sprint)
    }

    protected fun getOldSprints(entity: Entity): Iterable<XdSprint> {
        val removed = getRemovedSprints(entity.toXd<XdIssue>())
        val added = getAddedSprints(entity.toXd<XdIssue>())
        val current = getIssueSprints(entity)
        // Reverses the pending change: current {S2, S3}, added {S3} and removed {S1} give {S1,
        // S2}.
        return removed + current - added
    }

    protected fun getRemovedSprints(entity: XdIssue): MutableList<XdSprint> {
        // Starts with the direct sprint links removed in this transaction; field-based removals
        // are appended below.
        val result = entity.getRemovedLinks(XdIssue::sprints).toMutableList()
        agileCache.getSyncPrototypes(entity.project).values.forEach { cacheItem ->
            val prototype = cacheItem.prototype
            val prototypeId = prototype.id
            val removedLinks = entity.getRemovedLinks(prototypeId)
            removedLinks.forEach { link ->
                val linkId = link.toXd<XdField>().name
                cacheItem.agiles.forEach { addSprintIfExists(it, linkId, result) }
            }
            val fieldValue = prototype.getValues(entity)
            // If nothing was removed and every current value was newly added, the field was empty
            // before, so the sprint named by its empty-value text was left. For example: two
            // values, two added, none removed.
            if (fieldValue.isNotEmpty() && removedLinks.isEmpty() && fieldValue.count().toLong() == entity.getAddedLinks(prototypeId).size()) {
                cacheItem.agiles.forEach { addSprintIfExists(it, prototype.getProjectCustomField(entity.project)?.nullValueText, result) }
            }
        }
        return result
    }

    protected fun getAddedSprints(entity: XdIssue): MutableList<XdSprint> {
        // Works like getRemovedSprints, but uses the links and values added in this transaction.
        val result = entity.getAddedLinks(XdIssue::sprints).toMutableList()
        agileCache.getSyncPrototypes(entity.project).values.forEach { cacheItem ->
            val prototype = cacheItem.prototype
            val prototypeId = prototype.id
            entity.getAddedLinks(prototypeId).forEach { link ->
                val linkId = link.toXd<XdField>().name
                cacheItem.agiles.forEach { addSprintIfExists(it, linkId, result) }
            }
            // A changed field that is now empty was just cleared, so the sprint named by its
            // empty-value text counts as added.
            if (prototype.getValues(entity).isEmpty() && entity.hasChanges(prototype)) {
                cacheItem.agiles.forEach { addSprintIfExists(it, prototype.getProjectCustomField(entity.project)?.nullValueText, result) }
            }
        }
        return result
    }

}
