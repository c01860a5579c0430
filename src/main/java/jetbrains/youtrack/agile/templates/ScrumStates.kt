/*
 * These are the workflow states of the scrum template, each tied to a localization id; only DONE
 * and DUPLICATE count as resolved.
 */
package jetbrains.youtrack.agile.templates

import jetbrains.youtrack.api.l10n.IdBasedTranslatableEnum

enum class ScrumStates(override val localizationId: String,
                       val isResolved: Boolean = false) : IdBasedTranslatableEnum {

    OPEN("youtrack.state.open"),
    IN_PROGRESS("youtrack.state.in_progress"),
    TO_VERIFY("youtrack.state.to_verify"),
    DONE("youtrack.state.done", true),
    DUPLICATE("youtrack.state.duplicate", true)
    ;

}
