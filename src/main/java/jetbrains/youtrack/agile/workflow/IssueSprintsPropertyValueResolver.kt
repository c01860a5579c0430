/*
 * Exposes an issue's sprints to workflow scripts as a collection property bound to one project.
 * Reads wrap the current sprint entities in a mutable wrapper, while the added, removed and old
 * views wrap immutable sequences. Writes arrive as a changed-iterable diff, which set applies by
 * adding the issue to each listed sprint and then removing it from others, after checking that
 * each sprint's board allows the change. SprintResolver maps "board.sprint" text references to
 * sprints on boards that include the project.
 */
package jetbrains.youtrack.agile.workflow

import jetbrains.exodus.database.TransientEntity
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.agile.persistence.XdAgile
import jetbrains.youtrack.agile.persistence.XdSprint
import jetbrains.youtrack.agile.persistence.addIssue
import jetbrains.youtrack.agile.persistence.removeIssue
import jetbrains.youtrack.agile.settings.agileCache
import jetbrains.youtrack.api.workflow.wrappers.IterableWrapperFactory
import jetbrains.youtrack.api.workflow.wrappers.PropertyValueResolver
import jetbrains.youtrack.api.workflow.wrappers.WorkflowSequence
import jetbrains.youtrack.core.l10n.LocalizationObject
import jetbrains.youtrack.core.l10n.LocalizedLogicException
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.scripts.wrappers.EnumReferenceResolver
import jetbrains.youtrack.scripts.wrappers.MutableIterableWrapper

import kotlinx.dnq.query.and
import kotlinx.dnq.query.contains
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.query.flatMapDistinct
import kotlinx.dnq.query.query
import kotlinx.dnq.toXd

/**
 * The project given here is also handed to SprintResolver, so text references resolve only to
 * sprints on boards of this project.
 */
class IssueSprintsPropertyValueResolver(iterableWrapperFactory: IterableWrapperFactory?, xdProject: XdProject) : AgilePropertyValueResolver(iterableWrapperFactory, xdProject, XdSprint, SprintResolver(xdProject)) {
    companion object {
        const val SPRINTS = "sprints"
    }

    override val propertyName: String get() {
        return SPRINTS
    }

    /**
     * Passes this resolver along with the current sprints, so the mutable wrapper belongs to the
     * sprints property.
     */
    override fun get(entity: Entity): Any {
        return iterableWrapperFactory.getMutableIterableWrapper(entity, this, getIssueSprints(entity).map { it.entity })
    }

    override fun getAddedLinks(entity: TransientEntity): WorkflowSequence {
        return wrapImmutableIterable(getAddedSprints(entity.toXd<XdIssue>()).map { it.entity })
    }

    override fun getRemovedLinks(entity: TransientEntity): WorkflowSequence {
        return wrapImmutableIterable(getRemovedSprints(entity.toXd<XdIssue>()).map { it.entity })
    }

    override fun getOldValue(entity: TransientEntity): Any {
        return wrapImmutableIterable(getOldSprints(entity).map { it.entity })
    }

    override fun isChanged(entity: TransientEntity): Boolean {
        if (entity.hasChanges("_sprints")) return true
        // A change to the issue property keyed by the id of any prototype synced for the project's
        // boards also counts as a sprint change. The project must be non-null here.
        for (prototype in agileCache.getSyncPrototypes(project!!).values) {
            if (entity.hasChanges(prototype.prototype.id)) return true
        }
        return false
    }

    override fun set(entity: Entity, value: Any?) {
        // Only a ChangedIterable is accepted; any other unwrapped value fails this cast.
        val sprintsChange = unwrap(value) as MutableIterableWrapper.ChangedIterable
        val issue = entity.toXd<XdIssue>()
        val added = sprintsChange.added
        // A null added or removed list means nothing changes in that direction. Additions run
        // before removals, and a refused sprint throws at once, after earlier sprints in the loop
        // have already been updated.
        if (added != null) {
            for (sprintEntity in added) {
                val sprint = (sprintEntity as Entity).toXd<XdSprint>()
                // Permission is checked against each sprint's own board, so the same issue can be
                // refused on one board and accepted on another.
                if (!sprint.agile.canChangeIssueSprint(issue)) {
                    throw LocalizedLogicException(LocalizationObject("IssueSprintsPropertyValueResolverFactory.Cannot_add_issues_to_sprint_{0}", arrayOf(getSprintId(sprint))))
                }
                sprint.addIssue(issue)
            }
        }
        val removed = sprintsChange.removed
        if (removed != null) {
            for (sprintEntity in removed) {
                val sprint = (sprintEntity as Entity).toXd<XdSprint>()
                if (!sprint.agile.canChangeIssueSprint(issue)) {
                    throw LocalizedLogicException(LocalizationObject("IssueSprintsPropertyValueResolverFactory.Cannot_remove_issues_from_sprint_{0}", arrayOf(getSprintId(sprint))))
                }
                sprint.removeIssue(issue)
            }
        }
    }

    private fun getSprintId(sprint: XdSprint): String {
        // Builds the message argument: for example, board "Main" and sprint "S1" give "Main : S1 :
        // " followed by the sprint's entity id.
        return sprint.agile.name + " : " + sprint.name + " : " + sprint.entityId
    }


    override fun resolveProperty(name: String): PropertyValueResolver? {
        // The "ordinal" sub-property gets its own resolver; every other name goes to the base
        // class.
        return if ("ordinal" == name) SprintOrdinalPropertyValueResolver(iterableWrapperFactory) else super.resolveProperty(name)
    }

    private class SprintResolver(private val project: XdProject) : EnumReferenceResolver<Any> {
        override val typeName: String
            get() = XdSprint.entityType

        override fun resolve(enumReference: String?): Any? {
            if (enumReference == null) return null
            // reference has the form "<board name>.<sprint name>"
            val dotIndex = enumReference.indexOf(".")
            val boardName = enumReference.substring(0, dotIndex)
            val sprintName = enumReference.substring(dotIndex + 1)

            // Searches only boards with exactly this name that include the project. Their sprints
            // are merged without duplicates and filtered by name, and the first match is returned,
            // or null if there is none.
            val sprints = XdAgile.query(XdAgile::name eq boardName and (XdAgile::projects contains project))
                    .flatMapDistinct(XdAgile::sprints)
                    .query((XdSprint::name eq sprintName))
            return sprints.firstOrNull()
        }
    }


}
