/*
 * Predefined search field that exposes the organization of an issue's project, reached through the
 * project rather than stored on the issue. Values come from looking up an organization's keyword
 * in prefixTrees through OrganizationFieldValue.findKeyWord: getUsedValues does this for each
 * distinct organization across a query of issues, getValues for the single organization of one
 * issue. The has-field checks mirror each other, a query decorator for database filtering and a
 * null check for one issue.
 */
package jetbrains.youtrack.search.keyword.predefined.fields

import jetbrains.charisma.keyword.prefixTrees
import jetbrains.charisma.persistent.organization.OrganizationFieldValue
import jetbrains.charisma.persistent.organization.OrganizationTreeKey
import jetbrains.exodus.query.LinkNotNull
import jetbrains.exodus.query.LinksEqualDecorator
import jetbrains.youtrack.api.context.IContext
import jetbrains.youtrack.api.parser.DateGrouping
import jetbrains.youtrack.api.parser.IFieldValue
import jetbrains.youtrack.core.persistent.XdOrganization
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.search.keyword.predefined.PredefinedField
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.asIterable
import kotlinx.dnq.query.mapDistinct
import kotlinx.dnq.query.query
import kotlinx.dnq.query.sortedBy
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Service

@Service("predefinedFieldOrganization")
class PredefinedFieldOrganization(
        @Autowired organizationTreeKey: OrganizationTreeKey
) : PredefinedField(1150, "predefined_field.organization", arrayOf(organizationTreeKey), awesomeSugarKoefficient = 30) {
    var enabled = true

    override val valueType: String? = ORGANIZATION_FIELD_TYPE
    override val valueRenderer
        get() = RENDERER

    /**
     * Maps issues to distinct projects, then to distinct organizations sorted by name, so an
     * organization shared by several projects appears only once. The !! throws if an organization
     * has no keyword in prefixTrees.
     */
    override fun getUsedValues(issues: XdQuery<XdIssue>, project: XdProject?, me: XdUser, useMeValue: Boolean): Iterable<IFieldValue<*>>? {
        return issues
            .mapDistinct(XdIssue::project)
            .mapDistinct(XdProject::organization).sortedBy(XdOrganization::name)
            .asIterable()
            .map { OrganizationFieldValue.findKeyWord(prefixTrees, it)!! }
    }

    /**
     * Yields an empty list when the project has no organization or no keyword is found, whereas
     * getUsedValues throws in the second case.
     */
    override fun getValues(issue: XdIssue, me: XdUser, group: DateGrouping?): Iterable<IFieldValue<*>>? {
        return issue.project.organization
                ?.let { OrganizationFieldValue.findKeyWord(prefixTrees, it) }
                ?.let { listOf(it) } ?: listOf()
    }

    // Issues whose project has an organization set
    override fun filterHasField(context: IContext, me: XdUser): XdQuery<XdIssue>? {
        // Matches issues whose project link points to a project whose organization link is not
        // null, evaluated in the database rather than per issue.
        return XdIssue.query(LinksEqualDecorator("project", LinkNotNull("organization"), XdProject.entityType))
    }

    override fun matchesHasField(issue: XdIssue, context: IContext, me: XdUser) = issue.project.organization != null

    companion object {
        private const val ORGANIZATION_FIELD_TYPE = "organization"
        private val RENDERER = OrganizationFieldValueRenderer()
    }
}
