/*
 * Supplies the tag search field, which finds issues carrying any tag from the current user's tag
 * set and lists an issue's tags as keyword values. Whole-query filtering (filterHasField) and
 * single-issue matching (matchesHasField) both start from watchFolderService.findTags(me), so they
 * should agree. Both value listings pass through the private tags helper, which filters by the
 * user's tag permissions, sorts and orders the tags, then maps each one to a keyword from
 * prefixTrees.
 */
package jetbrains.youtrack.search.keyword.predefined.fields

import jetbrains.charisma.parser.TagTreeKey
import jetbrains.charisma.parser.filter.TagFieldValue
import jetbrains.charisma.keyword.prefixTrees
import jetbrains.charisma.persistent.issueFolders.starService
import jetbrains.charisma.service.watchFolderService
import jetbrains.youtrack.api.context.IContext
import jetbrains.youtrack.api.customfields.FieldValueRenderer
import jetbrains.youtrack.api.parser.DateGrouping
import jetbrains.youtrack.api.parser.IFieldValue
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.gaprest.db.util.asIterable
import jetbrains.youtrack.persistent.XdIssueTag
import jetbrains.youtrack.persistent.filterExplicit
import jetbrains.youtrack.persistent.tags
import jetbrains.youtrack.search.keyword.predefined.PredefinedField
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.contains
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.flatMapDistinct
import kotlinx.dnq.query.intersect
import kotlinx.dnq.query.isNotEmpty
import kotlinx.dnq.query.ne
import kotlinx.dnq.query.plus
import kotlinx.dnq.query.query
import kotlinx.dnq.query.queryOf
import kotlinx.dnq.query.sortedBy
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Service

@Service("predefinedFieldTag")
class PredefinedFieldTag(@Autowired tagTreeKey: TagTreeKey) : PredefinedField(100, "predefined_field.tag", tagTreeKey, hasValues = true, order = 20) {

    /**
     * Collects the issues of every tag from findTags(me); flatMapDistinct keeps an issue tagged
     * with two of those tags only once.
     */
    override fun filterHasField(context: IContext, me: XdUser): XdQuery<XdIssue>? = watchFolderService.findTags(me).flatMapDistinct(XdIssueTag::issues)

    /**
     * True when the issue shares at least one tag with the set that filterHasField uses.
     */
    override fun matchesHasField(issue: XdIssue, context: IContext, me: XdUser) = watchFolderService.findTags(me).intersect(issue.tags).isNotEmpty

    override fun getUsedValues(issues: XdQuery<XdIssue>, project: XdProject?, me: XdUser, useMeValue: Boolean): Iterable<IFieldValue<*>>? = tags(me, issues.flatMapDistinct(XdIssue::tags))

    override fun getValues(issue: XdIssue, me: XdUser, group: DateGrouping?): Iterable<IFieldValue<*>>? = tags(me, issue.tags)

    /**
     * Orders the result as: the star tag if present, then tags owned by meUser, then tags owned by
     * others.
     */
    private fun tags(meUser: XdUser, tags: XdQuery<out XdIssueTag>): Iterable<IFieldValue<*>> {
        // Permissions are applied before the star check, so the star is listed only if it is on
        // these issues and the user may see it.
        val foundValues = watchFolderService.applyTagPermissions(tags, meUser).sortedBy(XdIssueTag::name)
        // the star tag is listed first, but only if it is among the found tags
        val favorites = starService.findStar(meUser).let { if (it in foundValues) it else null }
        val explicitTags = foundValues.filterExplicit()
        // The owner eq and owner ne conditions split the explicit tags, so each tag lands in
        // exactly one of the own and shared groups.
        val ownTags = explicitTags.query(XdIssueTag::owner eq meUser)
        val sharedTags = explicitTags.query(XdIssueTag::owner ne meUser)
        // With no star found, the elvis branch falls back to own plus shared tags.
        val result = favorites?.let { XdIssueTag.queryOf(it) + (ownTags + sharedTags) } ?: ownTags + sharedTags

        // mapNotNull drops any tag with no keyword in prefixTrees, so the list can be shorter than
        // result.
        return result.asIterable().mapNotNull { TagFieldValue.findKeyWord(prefixTrees, it) }
    }

    override val valueRenderer: FieldValueRenderer get() = TagValueRenderer

    override val valueType: String? get() = TAG_FIELD_TYPE

    companion object {
        private const val TAG_FIELD_TYPE = "tag"
    }
}
