/*
 * When one project custom field replaces another, this moves the old field's external references
 * to the new one: they are added to the target first, then the source collection is cleared.
 */
package jetbrains.youtrack.imports.persistence

import jetbrains.charisma.customfields.listener.CustomFieldChangeHandler
import jetbrains.charisma.customfields.persistence.XdProjectCustomField
import kotlinx.dnq.query.addAll
import org.springframework.stereotype.Service

@Service
class IntegratedCustomFieldChangeHandler : CustomFieldChangeHandler {
    override fun handleReplaceProjectField(
        from: XdProjectCustomField,
        to: XdProjectCustomField
    ) {
        to.externalReferences.addAll(from.externalReferences)
        from.externalReferences.clear()
    }
}
