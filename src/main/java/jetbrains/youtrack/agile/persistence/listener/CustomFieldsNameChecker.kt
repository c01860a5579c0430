/*
 * Rejects a custom field prototype whose name is exactly "sprints", both when it is added and when
 * it is updated, before constraint validation runs. It throws a ConstraintsValidationException
 * that wraps a localized user message about the entity.
 */
package jetbrains.youtrack.agile.persistence.listener

import jetbrains.charisma.customfields.persistence.XdCustomFieldPrototype
import jetbrains.exodus.database.exceptions.ConstraintsValidationException
import jetbrains.exodus.database.exceptions.UserConstraintValidationException
import jetbrains.youtrack.agile.Localization
import jetbrains.youtrack.persistent.listeners.SelfRegisteredXdListener
import org.springframework.stereotype.Component

@Component
class CustomFieldsNameChecker : SelfRegisteredXdListener<XdCustomFieldPrototype>() {

    companion object {
        const val SPRINTS = "sprints"
    }

    override fun addedSyncBeforeConstraints(added: XdCustomFieldPrototype) {
        added.checkName()
    }

    override fun updatedSyncBeforeConstraints(old: XdCustomFieldPrototype, current: XdCustomFieldPrototype) {
        current.checkName()
    }

    private fun XdCustomFieldPrototype.checkName() {
        // The string comparison is case-sensitive, so a name like "Sprints" passes.
        if (name == SPRINTS) {
            throw ConstraintsValidationException(UserConstraintValidationException(Localization.cantUserNameSprints(), entity))
        }
    }
}
