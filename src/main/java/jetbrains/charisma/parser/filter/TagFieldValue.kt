package jetbrains.charisma.parser.filter

import jetbrains.charisma.keyword.predefinedFieldTag
import jetbrains.charisma.parser.TagTreeKey
import jetbrains.charisma.parser.search.IssueFolderFieldValue
import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.api.parser.IField
import jetbrains.youtrack.api.parser.IPrefixTrees
import jetbrains.youtrack.persistent.XdIssueTag

/**
 * A tag as a value of the query's "tag" field, typed by its name.
 */
class TagFieldValue(tag: XdIssueTag, name: String = tag.name, matchingStart: Int = 0) :
        IssueFolderFieldValue<XdIssueTag>(tag, name, predefinedFieldTag.presentation, matchingStart) {

    override val aloneField: IField?
        get() = predefinedFieldTag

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
