/*
 * Defines the star search field, which filters, matches and sorts issues by a user's star tag from
 * starService. Filtering and matching use the user passed in, but sorting uses the logged-in user.
 * The field is sortable and sorts descending by default.
 */
package jetbrains.youtrack.search.keyword.predefined.fields

import jetbrains.charisma.keyword.IUserField
import jetbrains.charisma.parser.MyTreeKey
import jetbrains.charisma.parser.UserTreeKey
import jetbrains.youtrack.api.context.IContext
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.persistent.tag.hasStar
import jetbrains.youtrack.persistent.tags
import jetbrains.youtrack.search.keyword.predefined.PredefinedField
import jetbrains.charisma.persistent.issueFolders.starService
import jetbrains.charisma.persistent.xdLoggedInUser
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.contains
import kotlinx.dnq.query.emptyQuery
import kotlinx.dnq.query.exclude
import kotlinx.dnq.query.intersect
import kotlinx.dnq.query.plus
import kotlinx.dnq.query.query
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Service

@Service("predefinedFieldStar")
class PredefinedFieldStar(@Autowired userTreeKey: UserTreeKey, @Autowired myTreeKey: MyTreeKey) : PredefinedField(150, "predefined_field.star", myTreeKey, userTreeKey, sortable = true),
        IUserField {

    override fun filterHasField(context: IContext, me: XdUser): XdQuery<XdIssue>? {
        // A user without a star tag gets an empty query rather than null, so the filter matches no
        // issues.
        return starService.findStar(me)?.let { star ->
            XdIssue.query(XdIssue::tags contains star)
        } ?: XdIssue.emptyQuery()
    }

    /**
     * Checks one issue in memory, the per-issue counterpart of filterHasField.
     */
    override fun matchesHasField(issue: XdIssue, context: IContext, me: XdUser): Boolean {
        return hasStar(issue, me)
    }

    // Ascending puts unstarred issues first, descending puts starred issues first
    override fun doSort(issues: XdQuery<XdIssue>, asc: Boolean): XdQuery<XdIssue> {
        // If the logged-in user has no star tag, the input query comes back unsorted.
        val starTag = starService.findStar(xdLoggedInUser) ?: return issues
        val starred = starTag.issues.intersect(issues)
        val unstarred = issues.exclude(starTag.issues)
        // With issues A, B and C where only B is starred, ascending yields A, C, B and descending
        // yields B, A, C.
        return if (asc) unstarred + starred else starred + unstarred
    }

    /**
     * False, so the default order puts starred issues first.
     */
    override val isDefaultAscSorting: Boolean
        get() = false

    /**
     * Both tree key methods are pinned to PredefinedField's implementation rather than one
     * inherited through IUserField.
     */
    override fun getTreeKeys(ctx: IContext) = super<PredefinedField>.getTreeKeys(ctx)

    override fun getCommandTreeKeys(ctx: IContext) = super<PredefinedField>.getCommandTreeKeys(ctx)
}
