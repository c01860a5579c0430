/*
 * Presents an issue's agile boards to workflow scripts as a "boards" property that comes from the
 * issue's sprints rather than being stored. Reads map the sprints to their distinct boards, and
 * change queries compare that list with the boards of the sprints held before the current change.
 * Writes also go through sprints: an added board gets the issue in its current sprint, and a
 * removed board has the issue taken out of each of its sprints. BoardResolver turns a board name
 * into a board of the project.
 */
package jetbrains.youtrack.agile.workflow

import jetbrains.exodus.database.TransientEntity
import jetbrains.exodus.entitystore.Entity
import jetbrains.mps.webr.runtime.templateComponent.LogicException
import jetbrains.youtrack.agile.persistence.XdAgile
import jetbrains.youtrack.agile.persistence.addIssue
import jetbrains.youtrack.agile.plugin.issueBoardsProvider
import jetbrains.youtrack.api.workflow.wrappers.IterableWrapperFactory
import jetbrains.youtrack.api.workflow.wrappers.WorkflowSequence
import jetbrains.youtrack.core.l10n.LocalizationObject
import jetbrains.youtrack.core.l10n.LocalizedLogicException
import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.gaprest.db.util.asIterable
import jetbrains.youtrack.scripts.wrappers.EnumReferenceResolver
import jetbrains.youtrack.scripts.wrappers.MutableIterableWrapper
import kotlinx.dnq.query.and
import kotlinx.dnq.query.contains
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.query.query
import kotlinx.dnq.toXd

open class IssueBoardsPropertyValueResolver(iterableWrapperFactory: IterableWrapperFactory?, xdProject: XdProject) : AgilePropertyValueResolver(iterableWrapperFactory, xdProject, XdAgile, BoardResolver(xdProject)) {
    override val propertyName: String
        get() = BOARDS

    override fun get(entity: Entity): Any {
        // The wrapper is mutable, so scripts can add or remove boards; those edits come back
        // through set as added and removed lists.
        return iterableWrapperFactory.getMutableIterableWrapper(entity, this, getIssueBoards(entity).map { it.entity })
    }

    override fun getAddedLinks(entity: TransientEntity): WorkflowSequence {
        val oldBoards = getOldBoards(entity)
        val currentBoards = getIssueBoards(entity)
        // Boards present now but not before; e.g. old [A, B] and current [B, C] give [C], and
        // removed links give [A].
        return wrapImmutableIterable(currentBoards.minus(oldBoards).map { it.entity })
    }

    override fun getRemovedLinks(entity: TransientEntity): WorkflowSequence {
        val oldBoards = getOldBoards(entity)
        val currentBoards = getIssueBoards(entity)
        return wrapImmutableIterable(oldBoards.minus(currentBoards).map { it.entity })
    }

    // Boards of the sprints the issue belonged to before the current change
    private fun getOldBoards(entity: TransientEntity): List<XdAgile> {
        return getOldSprints(entity).map { it.agile }.distinct()
    }

    override fun getOldValue(entity: TransientEntity): Any {
        return wrapImmutableIterable(getOldBoards(entity).map { it.entity })
    }

    override fun isChanged(entity: TransientEntity): Boolean {
        val oldBoards = getOldBoards(entity)
        val currentBoards = getIssueBoards(entity)
        // Both lists hold distinct boards, so equal size plus an empty difference means the same
        // set in any order: old [A, B] with current [B, A] is unchanged, old [A] with current [A,
        // B] is changed.
        return !(oldBoards.size == currentBoards.size && oldBoards.minus(currentBoards).isEmpty())
    }

    override fun set(entity: Entity, value: Any?) {
        // The value must unwrap to a ChangedIterable; any other type fails with a
        // ClassCastException.
        val changedIterable = unwrap(value) as MutableIterableWrapper.ChangedIterable
        val issue = entity.toXd<XdIssue>()
        changedIterable.added?.forEach {
            val agile = (it as Entity).toXd<XdAgile>()
            // The permission check comes first, so a refused board throws before its sprints are
            // touched.
            if (!agile.canChangeIssueSprint(issue)) {
                throw LocalizedLogicException(LocalizationObject("IssueBoardsPropertyValueResolverFactory.Cannot_add_issues_to_board_{0}", agile.name))
            }
            // A board with no current sprint cannot take the issue, so set fails with this
            // message.
            val currentSprint = agile.sprintLogic.getCurrentSprint()
            if (currentSprint == null) {
                throw LogicException(localizer.localizedMsg("IssueBoardsPropertyValueResolverFactory.no_current_sprint", agile.name))
            }
            currentSprint.addIssue(issue)
        }

        changedIterable.removed?.forEach {
            val agile = (it as Entity).toXd<XdAgile>()
            if (!agile.canChangeIssueSprint(issue)) {
                throw LocalizedLogicException(LocalizationObject("IssueBoardsPropertyValueResolverFactory.Cannot_remove_issues_from_board_{0}", agile.name))
            }
            val logic = agile.sprintLogic
            // Removal is tried on every sprint of the board, since the issue may sit in more than
            // one of them.
            agile.sprints.asIterable().forEach {
                logic.tryRemoveIssue(it, issue)
            }
        }
    }

    private fun getIssueBoards(issue: Entity): List<XdAgile> {
        // distinct keeps a board once even when the issue is in several of its sprints.
        return issueBoardsProvider.getIssueSprints(issue.toXd<XdIssue>(), true).map { it.agile }.distinct()
    }

    private class BoardResolver(private val project: XdProject) : EnumReferenceResolver<Any> {
        override val typeName: String get() {
            return XdAgile.entityType
        }

        // Finds a board of the project by its name
        override fun resolve(enumReference: String?): Any? {
            return enumReference?.let {
                // Only boards linked to this project match; a null name gives null, and among
                // boards with the same name the first found is returned.
                XdAgile.query((XdAgile::name).eq(it).and(XdAgile::projects.contains(project))).firstOrNull()
            }
        }

    }

    companion object {
        const val BOARDS = "boards"
    }
}
