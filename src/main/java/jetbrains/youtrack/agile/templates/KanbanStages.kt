/*
 * Declares the Kanban stages in column order, each with a localization id; only DONE is marked
 * resolved.
 */
package jetbrains.youtrack.agile.templates

import jetbrains.youtrack.api.l10n.IdBasedTranslatableEnum

enum class KanbanStages(override val localizationId: String,
                        val isResolved: Boolean = false) : IdBasedTranslatableEnum {
    BACKLOG("youtrack.state.backlog"),
    DEVELOP("youtrack.state.develop"),
    REVIEW("youtrack.state.review"),
    TEST("youtrack.state.test"),
    STAGING("youtrack.state.staging"),
    DONE("youtrack.state.done", true)
}
