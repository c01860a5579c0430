package jetbrains.youtrack.agile.templates

import jetbrains.youtrack.api.l10n.IdBasedTranslatableEnum

/**
 * Issue types of the scrum template: epics hold user stories, user stories hold tasks.
 */
enum class ScrumTypes(override val localizationId: String) : IdBasedTranslatableEnum {
    EPIC("youtrack.type.epic"),
    USER_STORY("youtrack.type.user_story"),
    TASK("youtrack.type.task")
}
