/*
 * Describes the state field of the scrum template: a single state field named like the predefined
 * issue state field, whose new bundle holds one state per ScrumStates value and defaults to OPEN.
 */
package jetbrains.youtrack.agile.templates

import jetbrains.charisma.customfields.complex.state.singleStateFieldType
import jetbrains.charisma.customfields.persistence.fields.XdState
import jetbrains.charisma.customfields.persistence.fields.XdStatesBundle
import jetbrains.charisma.customfields.plugin.CustomFieldType
import jetbrains.charisma.customfields.predefined.issueState
import org.springframework.stereotype.Service

@Service
open class ScrumStateField : AgileField<XdStatesBundle> {
    /**
     * Uses the non-localized name of the predefined state field, so the template field carries
     * that same name whatever the locale.
     */
    override val fieldName: String
        get() = issueState.nonLocalizedFieldName
    override val fieldType: CustomFieldType<*, *>
        get() = singleStateFieldType
    override val defaultValueName: String
        get() = ScrumStates.OPEN.name

    /**
     * Every ScrumStates value becomes a state, resolved as the enum says.
     */
    override fun createBundle(name: String): XdStatesBundle = XdStatesBundle.new {
        this.name = name
        ScrumStates.values().forEach {
            (createLocalizedElement(this, it) as XdState).isResolved = it.isResolved
        }
    }
}
