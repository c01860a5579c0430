package jetbrains.youtrack.search.keyword.predefined.fields

import jetbrains.charisma.customfields.common.AbstractFieldValueRenderer
import jetbrains.youtrack.api.customfields.DetalizationLevel
import jetbrains.youtrack.core.persistent.XdOrganization
import jetbrains.youtrack.gaprest.db.util.toXdEntity

class OrganizationFieldValueRenderer : AbstractFieldValueRenderer() {
    override val nullValue: String
        get() = "no organization"

    override fun renderSingleValue(value: Any, detalizationLevel: DetalizationLevel): String {
        val organization = value.toXdEntity()
        if (organization !is XdOrganization)
            throw IllegalArgumentException("Value of type " + value::class.java + " is not supported")

        return organization.name ?: ""
    }
}
