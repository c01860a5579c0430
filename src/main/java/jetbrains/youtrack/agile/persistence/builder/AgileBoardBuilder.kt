/*
 * Builds and persists a new XdAgile board from settings collected through a fluent chain. Each
 * with* method calls createCopy, which copies every field into a fresh builder, then sets one
 * field on that copy, so a shared base builder can be reused for several boards. build() creates
 * the entity inside XdAgile.new, fills it from the fields and the helpers for sprint options,
 * access settings and columns, fills in default limits, and then hands the board to each
 * extension. A creator must be set before build.
 */
package jetbrains.youtrack.agile.persistence.builder

import jetbrains.charisma.customfields.persistence.XdCustomFieldPrototype
import jetbrains.youtrack.agile.persistence.XdAgile
import jetbrains.youtrack.agile.persistence.XdAgileColumnFieldValue
import jetbrains.youtrack.agile.persistence.card.XdCardSettings
import jetbrains.youtrack.agile.persistence.color.XdCardColorCoding
import jetbrains.youtrack.agile.persistence.swimlane.XdSwimlaneSettings
import jetbrains.youtrack.agile.persistence.XdWipLimit
import jetbrains.youtrack.agile.sprint.logic.ChangeAgileSettingsUtil
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.persistent.XdSavedQuery
import kotlinx.dnq.query.addAll
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.first

class AgileBoardBuilder {

    companion object {
        /**
         * Applied by build when the new board's maxTasksPerColumn is below 1.
         */
        private const val DEFAULT_MAX_TASKS_PER_COLUMN = 30
        /**
         * Applied by build when the new board's maxSwimlanes is below 1.
         */
        private const val DEFAULT_MAX_SWIMLINES = 10
    }

    /**
     * Public and mutable, unlike most fields, so assigning it directly changes this builder
     * instead of a copy; null falls back to a name derived in agileName.
     */
    var name: String? = null
    var projects: List<XdProject> = emptyList()
    /**
     * Required: build dereferences it with !! and throws if withCreator was never called.
     */
    private var creator: XdUser? = null
    /**
     * Null leaves the board's update permissions as XdAgile.new created them.
     */
    private var updatableBy: AgileAccessSettings? = null
    private var visibleFor: AgileAccessSettings? = null
    private var columnsPrototype: XdCustomFieldPrototype? = null
    /**
     * Null means initColumnsField creates no columns, though the state prototype is still
     * assigned.
     */
    private var columns: Iterable<BuilderColumn>? = null
    private var colorCoding: XdCardColorCoding? = null
    private var estimationPrototype: XdCustomFieldPrototype? = null
    private var originalEstimation: XdCustomFieldPrototype? = null
    private var swimlaneSettings: XdSwimlaneSettings? = null

    private var backlog: XdSavedQuery? = null

    private var sprintField: XdCustomFieldPrototype? = null
    /**
     * True by default with no sprint field; withSprintField switches it off and withSprintOptions
     * can set it either way.
     */
    private var isExplicit: Boolean = true
    private var disableSprints: Boolean = false

    private var addNewIssueToKanban: Boolean = false

    private var extensions: Collection<AgileBoardBuilderExtension>? = null
    private var explicitQuery: String? = null
    private var cardOnSeveralSprints = false
    private var hideOrphansSwimlane = false
    private var orphansAtTheTop = true
    private var hideSubtasksOfCards = false
    private var flatBacklog = false
    private var cardSettings: XdCardSettings? = null

    fun withName(name: String) = createCopy().also { it.name = name }

    fun withProjects(projects: List<XdProject>) = createCopy().also { it.projects = projects }

    /**
     * Choosing a sync field also forces non-explicit sprints and re-enables sprints, undoing an
     * earlier withSprintOptions call that disabled them.
     */
    fun withSprintField(prototype: XdCustomFieldPrototype) =
        createCopy().also {
            it.sprintField = prototype
            it.disableSprints = false
            it.isExplicit = false
        }

    /**
     * Explicit sprints clear any sync field, while the non-explicit case keeps whatever
     * sprintField was set before, which may be null.
     */
    fun withSprintOptions(isExplicit: Boolean, disableSprints: Boolean) =
        createCopy().also {
            if (isExplicit) {
                it.sprintField = null
            }
            it.isExplicit = isExplicit
            it.disableSprints = disableSprints
        }

    fun withExplicitQuery(query: String) = createCopy().also { it.explicitQuery = query }

    /**
     * Replaces the whole project list rather than appending to it.
     */
    fun withProject(project: XdProject) = withProjects(listOf(project))

    /**
     * The lambda runs on the new copy, which still holds the previous settings; those are only
     * replaced there, so earlier copies keep theirs.
     */
    fun withSwimlaneSettings(settings: XdSwimlaneSettings?) =
        createCopy().also {
            it.swimlaneSettings = settings
        }

    fun withCreator(creator: XdUser) = createCopy().also { it.creator = creator }

    fun withColorCoding(colorCoding: XdCardColorCoding?) = createCopy().also { it.colorCoding = colorCoding }

    fun withBacklog(query: XdSavedQuery?) = createCopy().also { it.backlog = query }

    fun withColumns(columns: Iterable<BuilderColumn>) = createCopy().also { it.columns = columns }

    fun withUpdatableBy(settings: AgileAccessSettings?) = createCopy().also { it.updatableBy = settings }

    fun withVisibleFor(settings: AgileAccessSettings?) = createCopy().also { it.visibleFor = settings }

    fun withColumnsPrototype(prototype: XdCustomFieldPrototype?) =
        createCopy().also { it.columnsPrototype = prototype }

    fun withEstimationPrototype(prototype: XdCustomFieldPrototype?) =
        createCopy().also { it.estimationPrototype = prototype }

    fun withOriginalEstimation(prototype: XdCustomFieldPrototype?) =
        createCopy().also { it.originalEstimation = prototype }

    /**
     * toList stores a new list, so later changes to the caller's collection do not reach this
     * builder; null stays null and build then runs no extensions.
     */
    fun withExtensions(extension: Collection<AgileBoardBuilderExtension>?) =
        createCopy().also { it.extensions = extension?.toList() }

    fun withCardOnSeveralSprints(value: Boolean) =
        createCopy().also { it.cardOnSeveralSprints = value }

    fun withOrphansAtTheTop(value: Boolean) =
        createCopy().also { it.orphansAtTheTop = value }

    fun withHideOrphansSwimlanes(value: Boolean) =
        createCopy().also { it.hideOrphansSwimlane = value }

    fun withHideSubtasksOfCards(value: Boolean) =
        createCopy().also { it.hideSubtasksOfCards = value }

    fun withAddNewIssueToKanban(value: Boolean) =
        createCopy().also { it.addNewIssueToKanban = value }

    fun withFlatBacklog(value: Boolean) =
        createCopy().also { it.flatBacklog = value }

    fun withCardSettings(cardSettings: XdCardSettings?) =
        createCopy().also { it.cardSettings = cardSettings }

    /**
     * For example, with name null and projects [A, B] the board is named after A; with no name and
     * no projects the result is an empty string.
     */
    private val agileName: String
        get() {
            return this.name ?: this.projects.firstOrNull()?.name ?: ""
        }

    fun build(): XdAgile {
        val agile = XdAgile.new {
            name = agileName
            this.projects.addAll(this@AgileBoardBuilder.projects)
            // Throws NullPointerException when no creator was set.
            this.owner = this@AgileBoardBuilder.creator!!
            this.explicitQuery = this@AgileBoardBuilder.explicitQuery

            // Must follow the projects assignment, because initSprintOption reads agile.projects
            // to find the sprint field's null-value text.
            initSprintOption(this)

            setUpdatableBy(this)

            setVisibleFor(this)

            // Also assigns the state prototype, which runs even when no columns were given.
            initColumnsField(this)

            this.swimlaneSettings = this@AgileBoardBuilder.swimlaneSettings

            this.timePrototype = this@AgileBoardBuilder.estimationPrototype
            this.originalEstimation = this@AgileBoardBuilder.originalEstimation

            this.addNewIssueToKanban = this@AgileBoardBuilder.addNewIssueToKanban

            this.colorCoding = this@AgileBoardBuilder.colorCoding

            this.backlog = this@AgileBoardBuilder.backlog

            // Only values below 1 are replaced, so a board that starts at 0 gets 10 swimlanes and
            // 30 tasks per column, while positive values are kept.
            if (this.maxSwimlanes < 1) this.maxSwimlanes = DEFAULT_MAX_SWIMLINES
            if (this.maxTasksPerColumn < 1) this.maxTasksPerColumn = DEFAULT_MAX_TASKS_PER_COLUMN

            this.cardOnSeveralSprints = this@AgileBoardBuilder.cardOnSeveralSprints
            this.hideOrphansSwimlane = this@AgileBoardBuilder.hideOrphansSwimlane
            this.orphansAtTheTop = this@AgileBoardBuilder.orphansAtTheTop
            this.hideSubtasksOfCards = this@AgileBoardBuilder.hideSubtasksOfCards
            this.flatBacklog = this@AgileBoardBuilder.flatBacklog
            this.cardSettings = this@AgileBoardBuilder.cardSettings
        }
        // Extensions see the fully initialised board and run in the collection's iteration order.
        extensions?.forEach {
            it.extend(agile)
        }
        return agile
    }

    /**
     * Copies the three sprint flags onto the board; when a sync field is set, it renames the
     * board's first sprint and then lets ChangeAgileSettingsUtil create the remaining sprints.
     */
    private fun initSprintOption(agile: XdAgile) {
        agile.sprintSyncField = this.sprintField
        agile.isExplicit = this.isExplicit
        agile.disableSprints = this.disableSprints
        if (agile.sprintSyncField != null) {
            val firstSprint = agile.sprints.first()
            // Projects are scanned in order, and those where getProjectCustomField returns null
            // are skipped; if no project yields a null-value text, the first sprint keeps its
            // name.
            val nullValueName = agile.projects.asSequence()
                .mapNotNull { this.sprintField?.getProjectCustomField(it) }
                .firstOrNull()
                ?.nullValueText
            nullValueName?.let { firstSprint.name = it }
            ChangeAgileSettingsUtil.createMissingSprints(agile)
        }
    }

    /**
     * Adds the groups and users to the board's existing sets instead of replacing them; null
     * settings change nothing.
     */
    private fun setUpdatableBy(agile: XdAgile) {
        updatableBy?.let {
            agile.updateableByProjectBased = it.isProjectBased
            agile.updateableByGroups.addAll(it.groups)
            agile.updateableByUsers.addAll(it.users)
        }
    }

    /**
     * Works the same way as setUpdatableBy, but for visibility.
     */
    private fun setVisibleFor(agile: XdAgile) {
        visibleFor?.let {
            agile.visibleForProjectBased = it.isProjectBased
            agile.visibleForGroups.addAll(it.groups)
            agile.visibleForUsers.addAll(it.users)
        }
    }

    /**
     * Columns are created in input order, and entries with no names are skipped without using up
     * an ordinal. For example, [["Open"], [], ["Done", "Closed"]] yields "Open" at 0 and "Done" at
     * 1, with "Closed" added as a field value of "Done".
     */
    private fun initColumnsField(agile: XdAgile) {
        agile.statePrototype = columnsPrototype
        columns?.also { inputColumns ->
            var ordinal = 0
            for (builderColumn in inputColumns.filter { it.names.isNotEmpty() }) {
                val agileColumn = agile.getOrCreateColumn(builderColumn.names.first())
                // remaining names are merged into the column as extra field values
                builderColumn.names.drop(1).forEach {
                    agileColumn.fieldValues.add(
                        XdAgileColumnFieldValue.new {
                            name = it
                        }
                    )
                }
                agileColumn.ordinal = ordinal++
                if (builderColumn.min != null || builderColumn.max != null) {
                    agileColumn.wipLimit = XdWipLimit.new {
                        max = builderColumn.max
                        min = builderColumn.min
                    }
                }
            }
        }
    }

    /**
     * The copy is shallow: lists, entities and settings objects are shared by reference. Any new
     * field must be copied here, or every with* call will silently reset it to its default.
     */
    private fun createCopy(): AgileBoardBuilder {
        return AgileBoardBuilder().also {
            it.name = this@AgileBoardBuilder.name
            it.projects = this@AgileBoardBuilder.projects
            it.creator = this@AgileBoardBuilder.creator
            it.visibleFor = this@AgileBoardBuilder.visibleFor
            it.updatableBy = this@AgileBoardBuilder.updatableBy
            it.columnsPrototype = this@AgileBoardBuilder.columnsPrototype
            it.colorCoding = this@AgileBoardBuilder.colorCoding
            it.estimationPrototype = this@AgileBoardBuilder.estimationPrototype
            it.originalEstimation = this@AgileBoardBuilder.originalEstimation
            it.swimlaneSettings = this@AgileBoardBuilder.swimlaneSettings
            it.backlog = this@AgileBoardBuilder.backlog

            it.sprintField = this@AgileBoardBuilder.sprintField
            it.isExplicit = this@AgileBoardBuilder.isExplicit
            it.disableSprints = this@AgileBoardBuilder.disableSprints
            it.addNewIssueToKanban = this@AgileBoardBuilder.addNewIssueToKanban
            it.columns = this@AgileBoardBuilder.columns
            it.extensions = this@AgileBoardBuilder.extensions
            it.explicitQuery = this@AgileBoardBuilder.explicitQuery
            it.orphansAtTheTop = this@AgileBoardBuilder.orphansAtTheTop
            it.hideOrphansSwimlane = this@AgileBoardBuilder.hideOrphansSwimlane
            it.cardOnSeveralSprints = this@AgileBoardBuilder.cardOnSeveralSprints
            it.hideSubtasksOfCards = this@AgileBoardBuilder.hideSubtasksOfCards
            it.flatBacklog = this@AgileBoardBuilder.flatBacklog
            it.cardSettings = this@AgileBoardBuilder.cardSettings
        }
    }
}
