/*
 * Sets up a Scrum project template. It attaches the scrum state and type fields to the project and
 * builds two agile boards, one for developers and one for managers. Each board gets its own saved
 * backlog query, an estimation field limited to one issue type, swimlanes keyed by issue type and,
 * when the project has a priority field, priority-based card colors. One AgileBoardBuilder per
 * project carries the shared setup (project, creator, access, state columns, sprint field), and
 * each board adds its own settings before build. Backlogs and boards are looked up by name first,
 * so running it again does not create duplicates.
 */
package jetbrains.youtrack.agile.templates

import jetbrains.charisma.customfields.complex.common.XdBundleProjectCustomField
import jetbrains.charisma.customfields.complex.common.XdFieldBasedCondition
import jetbrains.charisma.customfields.predefined.issueFixVersions
import jetbrains.charisma.customfields.complex.state.parser.GroupStateFieldValue
import jetbrains.charisma.customfields.complex.version.multiVersionFieldType
import jetbrains.charisma.customfields.persistence.XdCustomFieldPrototype
import jetbrains.charisma.customfields.persistence.XdProjectCustomField
import jetbrains.charisma.customfields.persistence.fields.XdField
import jetbrains.charisma.customfields.simple.common.floatFieldType
import jetbrains.charisma.customfields.simple.common.integerFieldType
import jetbrains.charisma.parser.queryBuilderProvider
import jetbrains.charisma.persistent.project.ProjectBuilder
import jetbrains.charisma.service.UniqueNameUtil
import jetbrains.charisma.service.userProfileService
import jetbrains.youtrack.agile.persistence.builder.AgileAccessSettings
import jetbrains.youtrack.agile.persistence.builder.AgileBoardBuilder
import jetbrains.youtrack.agile.persistence.builder.BuilderColumn
import jetbrains.youtrack.agile.persistence.color.XdCardColorCoding
import jetbrains.youtrack.agile.persistence.color.XdFieldBasedColorCoding
import jetbrains.youtrack.agile.persistence.parser.AgileQueryBuilder
import jetbrains.youtrack.agile.persistence.swimlane.XdIssueBasedSwimlaneSettings
import jetbrains.youtrack.agile.persistence.swimlane.XdSwimlaneSettings
import jetbrains.youtrack.agile.plugin.agileTemplatesService
import jetbrains.youtrack.api.workflow.WorkflowNamesConverter
import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.persistent.XdSavedQuery
import jetbrains.youtrack.persistent.XdWatchFolder
import kotlinx.dnq.query.filter
import kotlinx.dnq.query.firstOrNull

/**
 * Holds the scrum state and type field definitions that are attached to the project during board
 * creation; the workflow name converter is handed to the base class.
 */
class ScrumProjectBuilder(private val scrumState: ScrumStateField,
                          private val scrumType: ScrumTypeField,
                          workflowNamesConverter: WorkflowNamesConverter) :
        AgileProjectBuilder(workflowNamesConverter) {

    companion object {
        const val builderName = "ScrumProjectBuilder"
    }

    /**
     * The copy gets the same field definitions, then copyFrom fills in whatever state the base
     * class keeps from this instance.
     */
    override fun createCopy(): ProjectBuilder = ScrumProjectBuilder(scrumState, scrumType, workflowNamesConverter).apply {
        copyFrom(this@ScrumProjectBuilder)
    }

    /**
     * Adds "scrum-2" and "duplicates" to the workflows the base class already lists.
     */
    override fun getWorkflowNames(): Iterable<String> = super.getWorkflowNames() + listOf("scrum-2",
            "duplicates")

    /**
     * The board builder is made first because it attaches the state field and creates the sprint
     * field. The type field is attached once and shared by both boards, which also receive the
     * same builder instance.
     */
    override fun createAgileBoards(project: XdProject) {
        val builder = createBoardBuilder(project)
        val typeField = attachField(project, scrumType)
        createDevelopersAgile(builder, project, typeField)
        createManagerAgile(builder, project, typeField)
    }

    private fun createDevelopersAgile(builder: AgileBoardBuilder, project: XdProject, typeField: XdBundleProjectCustomField) {
        val userStory = ScrumTypes.USER_STORY.presentation()
        val task = ScrumTypes.TASK.presentation()
        val boardName = localizer.localizedMsgInServerLocale("$builderName.{0}_Project_Development", getNormalizedName(project))
        // The project name is made valid for a watch folder, inserted into the localized backlog
        // title, and the result is made unique among watch folders.
        val backlogName = XdWatchFolder.toUniqueName(localizer.localizedMsgInServerLocale("$builderName._Scrum_Board_Backlog", XdWatchFolder.toValidName(getNormalizedName(project))))
        // The closure runs only when no saved query matches the name; it saves the developer
        // backlog search under the project leader's profile.
        val backlog = getOrCreateBacklog(backlogName) {
            userProfileService.getSearchRequest(project.leader).save(backlogName, null, getDevelopersBacklogQuery(project, boardName))
        }
        val idealDays = createEstimationField("Ideal days", project)
        // The Task value of the type field, used so that both estimation fields apply only to
        // tasks.
        val taskField = typeField.createValueFromString(task) as XdField
        idealDays.condition = XdFieldBasedCondition.new {
            field = typeField
            values.add(taskField)
        }
        val originalEstimation = createEstimationField("Original estimation", project).apply {
            condition = XdFieldBasedCondition.new {
                field = typeField
                values.add(taskField)
            }
        }
        // The board is built only if no board with this name and these columns exists for the
        // project. The estimation fields and backlog above are found or created either way.
        if (getExistingBoard(boardName, project, columns) == null) {
            builder.withName(boardName)
                    .withExtensions(agileTemplatesService.suitableExtensions(builderName))
                    .withEstimationPrototype(idealDays.prototype)
                    .withOriginalEstimation(originalEstimation.prototype)
                    .withSwimlaneSettings(createSwimlaneSettings(typeField, userStory, task))
                    .withColorCoding(createColorCoding(project))
                    .withBacklog(backlog)
                    .build()
        }
    }

    private fun createManagerAgile(builder: AgileBoardBuilder, project: XdProject, typeField: XdBundleProjectCustomField) {
        val epic = ScrumTypes.EPIC.presentation()
        val userStory = ScrumTypes.USER_STORY.presentation()
        val boardName = localizer.localizedMsgInServerLocale("$builderName.{project_name}_Project_Management",
                getNormalizedName(project))
        val typePresentation = typeField.prototype.presentation
        // Explicit board query that names the type field with the Epic and User Story values,
        // limiting the manager board to those types.
        val qBuilder = queryBuilderProvider.createBuilder()
                .appendPositive(typePresentation, epic)
                .appendPositive(typePresentation, userStory)
        val backlogName = XdWatchFolder.toUniqueName(localizer.localizedMsgInServerLocale("$builderName.{project_name}_Managers_Scrum_Board_Backlog",
                XdWatchFolder.toValidName(getNormalizedName(project))))
        // Creation is delegated to a closure object that receives the project, backlog name, this
        // builder and board name.
        val backlog = getOrCreateBacklog(backlogName,
                ScrumProjectBuilderCreateManagerAgileBacklogClosure(project, backlogName, this, boardName))
        // Story points apply only to issues whose type is User Story.
        val storyPoints = createEstimationField("Story points", project).apply {
            condition = XdFieldBasedCondition.new {
                field = typeField
                values.add(typeField.createValueFromString(userStory) as XdField)
            }
        }

        if (getExistingBoard(boardName, project, columns) == null) {
            builder.withName(boardName)
                    .withEstimationPrototype(storyPoints.prototype)
                    .withSwimlaneSettings(createSwimlaneSettings(typeField, epic, userStory))
                    .withColorCoding(createColorCoding(project))
                    .withBacklog(backlog)
                    .withExplicitQuery(qBuilder.toQuery())
                    .build()
        }
    }

    // Long project names are replaced with the project's short name
    private fun getNormalizedName(project: XdProject) =
            if (project.name.length < 25) {
                // For example, a name of 24 characters is kept, while one of 25 or more is swapped
                // for the short name.
                project.name
            } else {
                project.shortName
            }

    /**
     * Returns the first saved query accepted by the name-based filter. The closure runs only when
     * there is none, so an existing backlog is reused instead of saved again.
     */
    private fun getOrCreateBacklog(name: String, closure: () -> XdSavedQuery) =
            XdSavedQuery.all().filter(ScrumProjectBuilderGetOrCreateBacklogQueryClosure(name)).firstOrNull() ?: closure()

    /**
     * Combines a has-board clause for the board name, the project, the unresolved state in the
     * server locale, and the User Story and Epic type values.
     */
    internal fun getManagersBacklogQuery(project: XdProject, boardName: String): String {
        val builder = AgileQueryBuilder()
        builder.appendHasBoard(boardName, false)
                .appendProject(project)
                .appendPositiveAloneValue(GroupStateFieldValue.getUnresolvedInLocale(localizer.serverLocale))
                .appendPositiveAloneValue(ScrumTypes.USER_STORY.presentation())
                .appendPositiveAloneValue(ScrumTypes.EPIC.presentation())
        return builder.toQuery()
    }

    /**
     * Same as the manager query, except that Epic is excluded instead of User Story and Epic being
     * required.
     */
    internal fun getDevelopersBacklogQuery(project: XdProject, boardName: String): String {
        val builder = AgileQueryBuilder()
        builder.appendHasBoard(boardName, false)
                .appendProject(project)
                .appendPositiveAloneValue(GroupStateFieldValue.getUnresolvedInLocale(localizer.serverLocale))
                .appendNegativeAloneValue(ScrumTypes.EPIC.presentation())
        return builder.toQuery()
    }

    private fun createColorCoding(project: XdProject): XdCardColorCoding? {
        // Without a priority field the board gets no color coding, because null is returned.
        val priorityField = getPriorityField(project) ?: return null
        return XdFieldBasedColorCoding.new {
            prototype = priorityField.prototype
        }
    }

    /**
     * The closure receives the default type before the swimlane type. Developers get User Story
     * lanes with Task as the default; managers get Epic lanes with User Story as the default.
     */
    private fun createSwimlaneSettings(typeField: XdBundleProjectCustomField,
                                       swimlaneTypeName: String,
                                       defaultTaskType: String): XdSwimlaneSettings {
        return XdIssueBasedSwimlaneSettings.new(
                ScrumProjectBuilderCreateSwimlaneSettingsClosure(typeField, defaultTaskType, swimlaneTypeName))
    }

    private fun createEstimationField(customFieldName: String, project: XdProject): XdProjectCustomField {
        // A candidate name is accepted when the project uses no prototype under it, or uses an
        // integer or float one. Otherwise a candidate with the "_" plus short-name suffix is
        // tried, so a non-numeric field with the same name is never reused.
        val actualName = UniqueNameUtil.generateUniqueName(customFieldName, arrayOf("_" + project.shortName)) { uniqueName ->
            val prototype = XdCustomFieldPrototype.findPrototypeUsedInProject(uniqueName, project)
            prototype == null || prototype.type == integerFieldType || prototype.type == floatFieldType
        }
        // An existing integer prototype is preferred, then a float one; only if neither exists is
        // an integer prototype created.
        val prototype = XdCustomFieldPrototype.findPrototype(actualName,
                integerFieldType) ?: XdCustomFieldPrototype.findPrototype(actualName,
                floatFieldType) ?: integerFieldType.findOrCreatePrototype(actualName)
        return prototype.findOrCreateProjectCustomField(project).apply {
            // The "not estimated" text is set on every call, so it overwrites any earlier value on
            // a reused project field.
            nullValueText = localizer.localizedMsgInServerLocale("$builderName.Not_estimated")
        }
    }

    private fun createBoardBuilder(project: XdProject): AgileBoardBuilder {
        // The state field's prototype becomes the column source, so the column names below must
        // match its values.
        val stateField = attachField(project, scrumState)
        return AgileBoardBuilder()
                .withProject(project)
                .withCreator(project.leader)
                .withUpdatableBy(AgileAccessSettings(true))
                .withVisibleFor(AgileAccessSettings(true))
                .withColumnsPrototype(stateField.prototype)
                .withSprintField(createSprintField(project).prototype)
                .withColumns(columns)
    }

    /**
     * Recomputed on each access; each column takes the name of a scrum state, ordered from open to
     * done.
     */
    private val columns: List<BuilderColumn>
        get() = listOf(ScrumStates.OPEN, ScrumStates.IN_PROGRESS, ScrumStates.TO_VERIFY, ScrumStates.DONE).map { BuilderColumn(it.name) }

    private fun createSprintField(project: XdProject): XdProjectCustomField {
        val sprints = createPrototypeWithUniqueName(project, "Sprints", multiVersionFieldType).apply {
            // The empty text is set only on a newly created prototype, so an existing Sprints
            // prototype keeps its own text.
            if (isNew) {
                defaults.nullValueText = issueFixVersions.getEmptyFieldText()
            }
        }
        return sprints.findOrCreateProjectCustomField(project)
    }
}
