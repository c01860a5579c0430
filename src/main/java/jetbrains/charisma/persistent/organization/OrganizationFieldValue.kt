package jetbrains.charisma.persistent.organization

import jetbrains.charisma.parser.filter.XdEntityFieldValue
import jetbrains.charisma.parser.filter.findKeyWord
import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.api.parser.IField
import jetbrains.youtrack.api.parser.IPrefixTrees
import jetbrains.youtrack.core.persistent.XdOrganization

/**
 * An organization as a value of the query's "organization" field, typed by its name.
 */
class OrganizationFieldValue(organization: XdOrganization, name: String = organization.name ?: "", matchingStart: Int = 0) :
        XdEntityFieldValue<XdOrganization>(organization, name, predefinedFieldOrganization.presentation, matchingStart) {

    override val fieldValue: XdOrganization
        get() = value

    override val aloneField: IField?
        get() = predefinedFieldOrganization

    companion object {
        private val organizationTreeKey: OrganizationTreeKey
            get() = ServiceLocator.getBean("organizationTreeKey") as OrganizationTreeKey

        private val predefinedFieldOrganization: IField
            get() = ServiceLocator.getBean("predefinedFieldOrganization") as IField

        /**
         * The value of the organization in the organizations' prefix tree, or null when it has none.
         */
        fun findKeyWord(prefixTrees: IPrefixTrees, organization: XdOrganization): OrganizationFieldValue? =
                findKeyWord(prefixTrees, OrganizationFieldValue::class.java, organization.name ?: "", organizationTreeKey, organization)
    }
}
