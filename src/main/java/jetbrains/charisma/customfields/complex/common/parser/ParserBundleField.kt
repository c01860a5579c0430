package jetbrains.charisma.customfields.complex.common.parser

import jetbrains.charisma.customfields.complex.common.BundleCustomFieldType
import jetbrains.charisma.customfields.complex.common.XdBundleProjectCustomField
import jetbrains.charisma.customfields.complex.user.UserFieldType
import jetbrains.charisma.customfields.persistence.XdUserProjectCustomField
import jetbrains.charisma.customfields.persistence.fields.XdField
import jetbrains.charisma.parser.MyTreeKey
import jetbrains.charisma.parser.userTreeKey
import jetbrains.charisma.customfields.parser.getEmptyCustomFieldTreeKey
import jetbrains.charisma.customfields.persistence.XdCustomFieldPrototype
import jetbrains.charisma.customfields.plugin.CustomFieldType
import jetbrains.charisma.parser.filter.XdEntityFieldValue
import jetbrains.exodus.entitystore.ComparableGetter
import jetbrains.exodus.query.ComparableGetterSort
import jetbrains.exodus.query.LinkEqual
import jetbrains.youtrack.api.context.IContext
import jetbrains.youtrack.api.customfields.DetalizationLevel
import jetbrains.youtrack.api.parser.DateGrouping
import jetbrains.youtrack.api.parser.CustomTreeKey
import jetbrains.youtrack.api.parser.IFieldValue
import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import kotlinx.dnq.XdEntity
import jetbrains.youtrack.parser.api.PrefixIterableKey
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.contains
import kotlinx.dnq.query.exclude
import kotlinx.dnq.query.query
import kotlinx.dnq.toXd

/**
 * Query-language field of a bundle custom field: a value in a query finds the issues whose field links it.
 */
class ParserBundleField(field: XdCustomFieldPrototype, private val type: BundleCustomFieldType<*, *>) : CategorizedCustomField(field) {

    override fun getCustomFieldType(): CustomFieldType<*, *> = type

    override fun findKeyWord(value: Any?, grouping: DateGrouping?): IFieldValue<*> {
        val renderer = type.getValueRenderer("")
        return XdEntityFieldValue(value as XdEntity, renderer.render(value, DetalizationLevel.BASIC), renderer.render(value, DetalizationLevel.FULL))
    }

    /**
     * The values of the bundles are in the custom tree ([BundleElementInstaller]); a user field's are "me" and the users;
     * the empty value is in the tree of empty values.
     */
    override fun getTreeKeys(ctx: IContext): Iterable<PrefixIterableKey<*>> = listOf(ServiceLocator.getBean("customTreeKey") as CustomTreeKey) +
            (if (type is UserFieldType) listOf(ServiceLocator.getBean("myTreeKey") as MyTreeKey, userTreeKey) else emptyList()) + getEmptyCustomFieldTreeKey()

    /**
     * A value of a bundle that the field has in one of its projects.
     */
    override fun acceptsFieldValue(context: IContext, activity: IContext.Activity, projects: Iterable<XdProject>, value: IFieldValue<*>): Boolean =
            super.acceptsFieldValue(context, activity, projects, value) || (value.fieldValue as? XdField)?.let { element ->
                prototype.instances.asSequence().any { (it as? XdBundleProjectCustomField)?.bundle == element.bundle }
            } ?: (value.fieldValue as? XdUser)?.let { user ->
                prototype.instances.asSequence().any { (it as? XdUserProjectCustomField)?.bundle?.users?.contains(user) == true }
            } ?: false

    /**
     * No value: the issues whose field is empty.
     */
    override fun filter(value: IFieldValue<*>, context: IContext, me: XdUser): XdQuery<XdIssue>? =
            withValue(value.fieldValue as? XdEntity)

    override fun matchesIssue(issue: XdIssue, value: IFieldValue<*>?, context: IContext, me: XdUser): Boolean? =
            value?.fieldValue?.let { it in prototype.getValues(issue) } ?: prototype.getValues(issue).none()

    override fun filterHasField(context: IContext, me: XdUser): XdQuery<XdIssue>? = XdIssue.all().exclude(withValue(null))

    private fun withValue(value: XdEntity?): XdQuery<XdIssue> = XdIssue.all().query(LinkEqual(prototype.id, value?.entity))

    /**
     * Sorts by the (first) value that the issue links: a bundle value by its place in its bundle, a user or a group by
     * the name shown.
     */
    override fun doSort(issues: XdQuery<XdIssue>, asc: Boolean): XdQuery<XdIssue> = issues.query(ComparableGetterSort.create(null, ComparableGetter { issue ->
        prototype.getValues(issue.toXd<XdIssue>()).firstOrNull()?.let { (it as? XdField)?.ordinal ?: type.getValueRenderer("").render(it, DetalizationLevel.FULL) }
    }, asc))
}
