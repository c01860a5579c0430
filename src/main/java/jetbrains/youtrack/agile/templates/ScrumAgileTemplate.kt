/*
 * Builds a scrum-style board. apply fills a builder with a column field, issue-based swimlanes,
 * priority coloring, an estimation field and columns. createAgile then adds the name, the access
 * settings and a backlog, and builds the XdAgile. The column field is resolved first because both
 * the swimlane choice and the column list depend on it.
 */
package jetbrains.youtrack.agile.templates

import jetbrains.charisma.customfields.persistence.XdCustomFieldPrototype
import jetbrains.charisma.customfields.persistence.isEstimationField
import jetbrains.charisma.customfields.predefined.IssueTypeSuppliedField
import jetbrains.charisma.customfields.predefined.issueType
import jetbrains.charisma.main.isNotEmpty
import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.youtrack.agile.persistence.XdAgile
import jetbrains.youtrack.agile.persistence.builder.AgileAccessSettings
import jetbrains.youtrack.agile.persistence.builder.AgileBoardBuilder
import jetbrains.youtrack.agile.persistence.getAvailableEstimationFields
import jetbrains.youtrack.agile.persistence.getAvailableIssueBasedSwimlanesFields
import jetbrains.youtrack.agile.persistence.getPossibleValues
import jetbrains.youtrack.agile.persistence.swimlane.XdIssueBasedSwimlaneSettings
import jetbrains.youtrack.agile.persistence.swimlane.XdSwimlaneSettings
import jetbrains.youtrack.core.l10n.ILocalizer
import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser

object ScrumAgileTemplate : PreconfiguredAgileTemplate() {

    override val name: String = "scrum"

    /**
     * Permission checks here use the logged-in user, even when createAgile passes a different
     * creator into createBuilder.
     */
    override fun apply(builder: AgileBoardBuilder): AgileBoardBuilder {
        val currentUser = xdLoggedInUser
        val projects = builder.projects
        val state = findColumnPrototype(projects, currentUser)
        val swimlaneSettings = createSwimlaneSettings(projects, state, currentUser)
        val estimationField = getEstimationField(projects, currentUser)
        return builder
                .withColumnsPrototype(state)
                .withSwimlaneSettings(swimlaneSettings)
                .withColorCoding(getColorCoding(projects, currentUser))
                .withEstimationPrototype(estimationField)
                .withColumns(getColumns(projects, state, currentUser))
    }

    private fun getBuilderNoBacklog(projects: List<XdProject>, currentUser: XdUser): AgileBoardBuilder {
        return apply(createBuilder(projects, currentUser))
    }

    internal fun createSwimlaneSettings(
            projects: Iterable<XdProject>, state: XdCustomFieldPrototype?, currentUser: XdUser
    ): XdSwimlaneSettings? {
        // Leaving out the column field keeps one field from serving as both columns and swimlanes.
        val availableSwimlaneFields = getAvailableIssueBasedSwimlanesFields(projects, currentUser).filter { it != state }
        val issueTypeName = issueType.getNonLocalizedFieldName()
        val foundTypeField = availableSwimlaneFields.find { it.name == issueTypeName }
        // The field whose name matches the non-localized issue type name is preferred, and the
        // first available field is the fallback. With no candidates, no swimlane settings exist
        // and null is returned.
        val type = foundTypeField ?: availableSwimlaneFields.firstOrNull() ?: return null

        val result = XdIssueBasedSwimlaneSettings.new {
            field = type
        }
        val possibleValues = projects.getPossibleValues(type, currentUser)
        val feature = IssueTypeSuppliedField.Types.FEATURE.presentation(ILocalizer.DEFAULT_LOCALE)
        val userStory = ScrumTypes.USER_STORY.presentation()
        // Feature uses the default locale. For example, possible values [Bug, Feature, Task] give
        // swimlane values {Feature}.
        var swimlaneValues: Set<String> = possibleValues.intersect(setOf(feature, userStory))
        // Without feature or user story values, the first possible value becomes the swimlane
        if (swimlaneValues.isEmpty() && possibleValues.isNotEmpty()) {
            swimlaneValues = setOf(possibleValues.first())
        }
        result.stringValues = swimlaneValues
        // Continuing the example, the task values are [Bug, Task] and Task becomes the default
        // card type. If every possible value is a swimlane value, defaultCardType stays unset.
        val possibleTaskValues = possibleValues.filter { !swimlaneValues.contains(it) }
        if (possibleTaskValues.isNotEmpty()) {
            val task = IssueTypeSuppliedField.Types.TASK.presentation(ILocalizer.DEFAULT_LOCALE)
            if (possibleValues.contains(task)) {
                // Task is preferred; otherwise the first possible value that is not a swimlane
                // value is used.
                result.defaultCardType = task
            } else {
                result.defaultCardType = possibleTaskValues.first()
            }
        }
        return result
    }

    fun createAgile(name: String, projects: Iterable<XdProject>, creator: XdUser): XdAgile {
        // The projects are turned into a list for the builder, and the original iterable is passed
        // again to getBacklog.
        return getBuilderNoBacklog(projects.toList(), creator)
                .withName(name)
                .withVisibleFor(AgileAccessSettings(true))
                .withUpdatableBy(AgileAccessSettings(true))
                .withBacklog(getBacklog(projects, name, creator))
                .build()
    }

    /**
     * Picks the first available estimation field whose name starts with the default estimation
     * message. It yields null if none matches, and the builder then gets a null estimation
     * prototype.
     */
    private fun getEstimationField(projects: Iterable<XdProject>, currentUser: XdUser): XdCustomFieldPrototype? {
        return getAvailableEstimationFields(projects, currentUser).firstOrNull {
            it.isEstimationField && it.name.startsWith(localizer.getDefaultMsg("youtrack.timetracking.estimation"))
        }
    }
}
