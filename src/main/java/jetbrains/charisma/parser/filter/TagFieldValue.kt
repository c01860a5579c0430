package jetbrains.charisma.parser.filter

import jetbrains.charisma.keyword.predefinedFieldTag
import jetbrains.charisma.parser.TagTreeKey
import jetbrains.charisma.parser.search.IssueFolderFieldValue
import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.api.context.IContext
import jetbrains.youtrack.api.parser.IField
import jetbrains.youtrack.api.parser.IPrefixTrees
import jetbrains.youtrack.commands.impl.executor.FieldValueCommandExecutorFactory
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.persistent.XdIssueTag
import kotlinx.dnq.query.contains

/**
 * A tag as a value of the query's "tag" field, typed by its name.
 */
class TagFieldValue(tag: XdIssueTag, name: String = tag.name, matchingStart: Int = 0) :
        IssueFolderFieldValue<XdIssueTag>(tag, name, predefinedFieldTag.presentation, matchingStart), PredefinedFieldValue, FieldValueCommandExecutorFactory {

    override val aloneField: IField?
        get() = predefinedFieldTag

    /**
     * Only tags the asking user may see are values of the "tag" field.
     */
    override fun acceptsPredefinedField(context: IContext, activity: IContext.Activity?, projects: Iterable<XdProject>?, field: IField) =
            field == predefinedFieldTag && value.isVisible()

    override fun filter(filterGroup: IField, context: IContext, me: XdUser) = value.issues

    override fun matchesIssue(issue: XdIssue, filterGroup: IField, context: IContext, me: XdUser): Boolean? = issue in value.issues

    companion object {
        private val tagTreeKey: TagTreeKey
            get() = ServiceLocator.getBean("tagTreeKey") as TagTreeKey

        /**
         * The value of the tag in the tags' prefix tree, or null when it has none.
         */
        fun findKeyWord(prefixTrees: IPrefixTrees, tag: XdIssueTag): TagFieldValue? =
                findKeyWord(prefixTrees, TagFieldValue::class.java, tag.name, tagTreeKey, tag)
    }
}
