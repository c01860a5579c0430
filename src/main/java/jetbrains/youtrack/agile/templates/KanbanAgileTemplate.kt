package jetbrains.youtrack.agile.templates

import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.youtrack.agile.persistence.builder.AgileBoardBuilder

/**
 * Kanban preset: one continuous board without sprints or swimlanes, columns from a state field
 * and cards coloured by priority.
 */
object KanbanAgileTemplate : PreconfiguredAgileTemplate() {

    override val name: String = "kanban"

    override fun apply(builder: AgileBoardBuilder): AgileBoardBuilder {
        val currentUser = xdLoggedInUser
        val projects = builder.projects
        val state = findColumnPrototype(projects, currentUser)
        return builder
                .withColumnsPrototype(state)
                .withColumns(getColumns(projects, state, currentUser))
                .withSwimlaneSettings(null)
                .withSprintOptions(false, true)
                .withColorCoding(getColorCoding(projects, currentUser))
    }
}
