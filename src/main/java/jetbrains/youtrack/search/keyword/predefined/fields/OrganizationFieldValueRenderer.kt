/*
 * Renders a field value as the name of the organization it refers to, using the text "not in
 * organization" as nullValue.
 */
package jetbrains.youtrack.search.keyword.predefined.fields

import jetbrains.charisma.customfields.common.AbstractFieldValueRenderer
import jetbrains.youtrack.api.customfields.DetalizationLevel
import jetbrains.youtrack.core.persistent.XdOrganization
import jetbrains.youtrack.gaprest.db.util.toXdEntity

open class OrganizationFieldValueRenderer : AbstractFieldValueRenderer() {

    override val nullValue: String
        get() = "not in organization"

    /**
     * Converts the raw value to its persistent entity first. An organization with a null name
     * renders as an empty string, and any other entity type throws IllegalArgumentException naming
     * the value's Java class.
     */
    override fun renderSingleValue(value: Any, detalizationLevel: DetalizationLevel): String {
        value.toXdEntity().let {
            if (it !is XdOrganization) {
                throw IllegalArgumentException("Value of type ${value.javaClass} is not supported")
            }
            return it.name ?: ""
        }
    }
}
