package jetbrains.charisma.service

import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.persistent.XdIssueTag
import jetbrains.youtrack.persistent.XdSavedQuery
import jetbrains.youtrack.persistent.XdWatchFolder
import jetbrains.youtrack.persistent.security.SecurityCache
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.asQuery
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.query
import org.springframework.stereotype.Component

/**
 * The tags and saved searches that a user sees: the user's own, and those shared with the user through
 * their groups ([XdWatchFolder.isAccessible]).
 */
@Component("watchFolderService")
class WatchFolderServiceImpl : WatchFolderService {
    /**
     * The tags the user may tag issues with: the user's own and those shared with the user for changing.
     */
    override fun findTags(user: XdUser): XdQuery<XdIssueTag> = accessible(XdIssueTag.all(), XdIssueTag, Operation.UPDATE, user)

    override fun getAllVisibleTags(user: XdUser): XdQuery<XdIssueTag> = accessible(XdIssueTag.all(), XdIssueTag, Operation.READ, user)

    override fun applyTagPermissions(tags: XdQuery<XdIssueTag>, user: XdUser): XdQuery<XdIssueTag> = accessible(tags, XdIssueTag, Operation.READ, user)

    override fun getTag(owner: XdUser, name: String, create: Boolean): XdIssueTag? =
            if (create) XdIssueTag.findOrCreate(owner, name) else XdIssueTag.find(owner, name)

    /**
     * No order of saved searches is stored per user: the user's own come first, then the shared ones, each by name.
     */
    override fun orderedQueriesOf(user: XdUser, securityCache: SecurityCache): XdQuery<XdSavedQuery> =
            XdSavedQuery.query(XdSavedQuery::hidden eq false).asSequence()
                    .filter { securityCache.isAccessible(it, Operation.READ, user) }
                    .sortedWith(compareBy({ it.owner != user }, { it.name }))
                    .map { it.entity }.asIterable().asQuery(XdSavedQuery)

    private fun <T : XdWatchFolder> accessible(folders: XdQuery<T>, type: XdNaturalEntityType<T>, operation: Operation, user: XdUser): XdQuery<T> =
            folders.asSequence().filter { it.isAccessible(operation, user) }.map { it.entity }.asIterable().asQuery(type)
}
