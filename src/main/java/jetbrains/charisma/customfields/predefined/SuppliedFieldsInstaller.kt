package jetbrains.charisma.customfields.predefined

import jetbrains.charisma.customfields.complex.common.XdBundleCustomFieldDefaults
import jetbrains.charisma.customfields.persistence.fields.XdEnumFieldsBundle
import jetbrains.charisma.customfields.persistence.fields.XdStatesBundle
import jetbrains.charisma.customfields.plugin.customFieldTypesManager
import jetbrains.youtrack.api.application.AppLifecycleListener
import jetbrains.youtrack.core.l10n.localizer
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Component

/**
 * Makes the supplied fields at the first start: a prototype of its type for each, attached to every new project with its
 * empty text (Assignee: Unassigned); Type and State start with their values.
 */
@Component("suppliedFieldsInstaller")
class SuppliedFieldsInstaller : AppLifecycleListener {
    @Autowired
    private lateinit var fields: List<SuppliedField>

    // The types are known to the search before their first prototypes appear.
    override val dependencies: List<AppLifecycleListener>
        get() = listOf(customFieldTypesManager)

    override fun firstStart() {
        for (field in fields) {
            customFieldTypesManager.getType(field.typeName).findOrCreatePrototype(field.getNonLocalizedFieldName()).apply {
                autoAttached = true
                defaults.nullValueText = field.getEmptyFieldText().ifEmpty { null }
            }
        }
        (issueType.prototype.defaults as XdBundleCustomFieldDefaults).bundle = XdEnumFieldsBundle.new {
            name = issueType.getNonLocalizedFieldName()
            IssueTypeSuppliedField.Types.values().forEach { createElement(it.presentation()) }
        }
        (issueState.prototype.defaults as XdBundleCustomFieldDefaults).bundle = XdStatesBundle.new {
            name = issueState.getNonLocalizedFieldName()
            IssueStateSuppliedField.States.values().forEach { createElement(localizer.getDefaultMsg(it.key)).isResolved = it.isResolved }
        }
    }
}
