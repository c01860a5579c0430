/*
 * Guards the project custom fields that time tracking relies on. When an update gives the
 * project's estimate or spent time field a condition, the listener either rejects the change or,
 * with tracking off, detaches both fields from the project's settings.
 */
package jetbrains.youtrack.timetracking.persistence.listeners

import jetbrains.charisma.customfields.persistence.XdProjectCustomField
import jetbrains.exodus.database.exceptions.ConstraintsValidationException
import jetbrains.exodus.database.exceptions.UserConstraintValidationException
import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.persistent.listeners.SelfRegisteredXdListener
import jetbrains.youtrack.timetracking.persistence.timeTrackingSettings

import org.springframework.stereotype.Service

@Service
open class ConditionalFieldsListener : SelfRegisteredXdListener<XdProjectCustomField>() {

    override fun updatedSyncBeforeConstraints(old: XdProjectCustomField, current: XdProjectCustomField) {
        // Only fields that now carry a condition are checked, so an update that removes a
        // condition passes untouched.
        if (current.condition != null) {
            with(current.project.timeTrackingSettings) {
                // Inside the with block, estimate, spentTime and enabled belong to the project's
                // time tracking settings. The field is matched against the estimate first.
                val messageId = when (current) {
                    estimate -> "ConditionalFieldsListener.cant_add_condition_to_estimation"
                    spentTime -> "ConditionalFieldsListener.cant_add_condition_to_spent_time"
                    else -> null
                }
                messageId?.let {
                    // With tracking enabled, the update is rejected with a localized message. With
                    // tracking disabled, both settings are cleared, not just the matching one, and
                    // the change goes through.
                    if (enabled) {
                        val errorMsg = localizer.localizedMsg(it)
                        throw ConstraintsValidationException(UserConstraintValidationException(errorMsg, current.entity))
                    } else {
                        estimate = null
                        spentTime = null
                    }
                }
            }
        }
    }
}
