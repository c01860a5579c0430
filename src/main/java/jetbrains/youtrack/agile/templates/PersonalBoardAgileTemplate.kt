/*
 * Supplies the "personal" board template for the logged-in user. apply sets the column prototype,
 * the columns and the color coding from the builder's projects and that user. It adds one swimlane
 * per project only when more than one project is selected. Finally it sets an explicit query that
 * limits the board to the current user's issues.
 */
package jetbrains.youtrack.agile.templates

import jetbrains.charisma.customfields.predefined.issueAssignee
import jetbrains.charisma.keyword.predefinedFieldProject
import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.youtrack.agile.persistence.builder.AgileBoardBuilder
import jetbrains.youtrack.agile.persistence.swimlane.XdAttributeBasedSwimlaneSettings
import jetbrains.youtrack.agile.persistence.swimlane.XdAttributeValue
import jetbrains.youtrack.agile.persistence.swimlane.XdSwimlaneSettings
import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.core.persistent.issue.XdProject

object PersonalBoardAgileTemplate : PreconfiguredAgileTemplate() {
    override val name: String = "personal"

    override fun apply(builder: AgileBoardBuilder): AgileBoardBuilder {
        val assignee = xdLoggedInUser
        val projects = builder.projects
        val columnsPrototype = findColumnPrototype(projects, assignee)
        val uiBuilder = builder
                .withColumnsPrototype(columnsPrototype)
                .withColumns(getColumns(projects, columnsPrototype, assignee))
                .withSwimlaneSettings(createSwimlaneSettings(projects))
                .withSprintOptions(false, true)
                .withColorCoding(getColorCoding(projects, assignee))
        // The assignee prototype may be null, and the query choice below depends on it.
        val assigneePrototype = issueAssignee.prototypeNullable
        val me = localizer.localizedMsgInServerLocale("youtrack.single_user_field_type.me")

        // The assignee form is used only if the prototype exists and at least one selected project
        // has the assignee field. For a field named Assignee, the query becomes "Assignee: "
        // followed by the localized "me" text. Otherwise the query falls back to "#" plus that
        // text.
        return if (assigneePrototype != null && builder.projects.firstOrNull { issueAssignee.getProjectField(it) != null } != null) {
            uiBuilder.withExplicitQuery(assigneePrototype.name + ": " + me)
        } else uiBuilder.withExplicitQuery("#$me")
    }

    private fun createSwimlaneSettings(projects: List<XdProject>): XdSwimlaneSettings? {
        // With zero or one project the method returns null, so the board has no swimlanes. With
        // projects A and B, one setting keyed on the project field gets two values, A and B.
        if (projects.size > 1) {
            val swimlaneSettings = XdAttributeBasedSwimlaneSettings.new()
            swimlaneSettings.predefinedFieldPresentation = predefinedFieldProject.uniqueId
            for (project in projects) {
                XdAttributeValue.new {
                    name = project.shortName
                    parent = swimlaneSettings
                }
            }
            return swimlaneSettings
        }

        return null
    }
}
