package jetbrains.charisma.customfields.complex.common.parser

import jetbrains.charisma.customfields.complex.common.BundleCustomFieldType
import jetbrains.charisma.customfields.persistence.XdCustomFieldPrototype
import jetbrains.charisma.customfields.plugin.CustomFieldType
import jetbrains.charisma.parser.filter.XdEntityFieldValue
import jetbrains.exodus.query.LinkEqual
import jetbrains.youtrack.api.context.IContext
import jetbrains.youtrack.api.customfields.DetalizationLevel
import jetbrains.youtrack.api.parser.DateGrouping
import jetbrains.youtrack.api.parser.IFieldValue
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.user.XdUser
import kotlinx.dnq.XdEntity
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.exclude
import kotlinx.dnq.query.query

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
     * No value: the issues whose field is empty.
     */
    override fun filter(value: IFieldValue<*>, context: IContext, me: XdUser): XdQuery<XdIssue>? =
            withValue(value.fieldValue as? XdEntity)

    override fun matchesIssue(issue: XdIssue, value: IFieldValue<*>?, context: IContext, me: XdUser): Boolean? =
            value?.fieldValue?.let { it in prototype.getValues(issue) } ?: prototype.getValues(issue).none()

    override fun filterHasField(context: IContext, me: XdUser): XdQuery<XdIssue>? = XdIssue.all().exclude(withValue(null))

    private fun withValue(value: XdEntity?): XdQuery<XdIssue> = XdIssue.all().query(LinkEqual(prototype.id, value?.entity))
}
