/*
 * Extends the agile project setup with a Kanban board. It attaches the Kanban state and stage
 * fields to the project and saves a backlog search for the project leader. It then builds one
 * board whose columns follow the stage values' ordinal order and whose cards are colored by the
 * state field. createCopy keeps the same two fields, and getWorkflowNames adds "kanban" to the
 * names the base builder returns.
 */
package jetbrains.youtrack.agile.templates

import jetbrains.charisma.customfields.persistence.fields.XdField
import jetbrains.charisma.keyword.predefinedFieldProject
import jetbrains.charisma.persistent.project.ProjectBuilder
import jetbrains.charisma.service.userProfileService
import jetbrains.youtrack.agile.persistence.builder.AgileAccessSettings
import jetbrains.youtrack.agile.persistence.builder.AgileBoardBuilder
import jetbrains.youtrack.agile.persistence.builder.BuilderColumn
import jetbrains.youtrack.agile.persistence.color.XdFieldBasedColorCoding
import jetbrains.youtrack.agile.persistence.parser.AgileQueryBuilder
import jetbrains.youtrack.api.workflow.WorkflowNamesConverter
import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.gaprest.db.util.asIterable
import jetbrains.youtrack.persistent.XdWatchFolder
import kotlinx.dnq.query.sortedBy

open class KanbanProjectBuilder(
        private val kanbanState: KanbanStateField,
        private val kanbanStage: KanbanStageField,
        workflowNamesConverter: WorkflowNamesConverter
) : AgileProjectBuilder(workflowNamesConverter) {

    /**
     * The constructor takes only the two fields and the converter, and copyFrom(this) then applies
     * this builder's own state to the new instance.
     */
    override fun createCopy(): ProjectBuilder {
        val builder = KanbanProjectBuilder(kanbanState, kanbanStage, workflowNamesConverter)
        builder.copyFrom(this)
        return builder
    }

    override fun createAgileBoards(project: XdProject) {
        val stateField = attachField(project, kanbanState)
        val stageField = attachField(project, kanbanStage)

        // The alias "state" is set only when the stage field has no aliases, so existing aliases
        // are kept.
        stageField.prototype.aliases = stageField.prototype.aliases ?: "state"

        val boardName = localizer.localizedMsgInServerLocale(
                "KanbanProjectBuilder.{projectName}_Kanban_Board", project.name
        )

        // The search name is built from the project name after toValidName, and the whole "<name>
        // Backlog" string then goes through toUniqueName.
        val projectName = XdWatchFolder.toValidName(project.name)
        val searchName = XdWatchFolder.toUniqueName("$projectName Backlog")

        // The backlog query combines three conditions: a has-board condition on boardName with
        // flag false, this project, and a stage equal to Backlog's localized presentation.
        val query = AgileQueryBuilder()
                .appendHasBoard(boardName, false)
                .append(predefinedFieldProject, project.name)
                .appendPositive(stageField.prototype.name, KanbanStages.BACKLOG.presentation())
                .toQuery()
        // The search is saved in the project leader's profile and becomes the board backlog
        // through withBacklog.
        val search = userProfileService.getSearchRequest(project.leader).save(searchName, null, query)

        val backlog = KanbanStages.BACKLOG.name
        val done = KanbanStages.DONE.name
        val colorCoding = XdFieldBasedColorCoding.new {
            prototype = stateField.prototype
        }
        // Backlog and Done columns get no extra arguments, and every other stage gets 0 and 5.
        // With stages Backlog, Develop, Review, Test, Staging and Done, the four middle columns
        // carry 0 and 5.
        val columns = stageField.bundle.children.sortedBy(XdField::ordinal).asIterable().map {
            when (it.name) {
                backlog, done -> BuilderColumn(it.name)
                else -> BuilderColumn(it.name, 0, 5)
            }
        }
        // Nothing is built when getExistingBoard finds a board for this name, project and column
        // list.
        if (getExistingBoard(boardName, project, columns) == null) {
            AgileBoardBuilder()
                    .withProject(project)
                    .withCreator(project.leader)
                    .withUpdatableBy(AgileAccessSettings(true))
                    .withVisibleFor(AgileAccessSettings(true))
                    .withColumnsPrototype(stageField.prototype)
                    .withColorCoding(colorCoding)
                    .withName(boardName)
                    .withSwimlaneSettings(null)
                    .withSprintOptions(false, true)
                    .withBacklog(search)
                    .withColumns(columns)
                    .build().let {
                        // These limits are set on the board that build() returns, after the
                        // builder chain has finished.
                        it.maxSwimlanes = 1
                        it.maxTasksPerColumn = 1000
                    }
        }
    }

    override fun getWorkflowNames(): Iterable<String> {
        return super.getWorkflowNames() + "kanban"
    }
}
