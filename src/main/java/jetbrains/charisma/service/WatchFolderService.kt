package jetbrains.charisma.service

import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.persistent.XdIssueTag
import jetbrains.youtrack.persistent.XdSavedQuery
import jetbrains.youtrack.persistent.security.SecurityCache
import kotlinx.dnq.query.XdQuery

/**
 * Tags and saved searches ("watch folders") as the users see them.
 */
interface WatchFolderService {
    /**
     * The tags the user may use.
     */
    fun findTags(user: XdUser): XdQuery<XdIssueTag>

    /**
     * The tags the user can see, own or shared.
     */
    fun getAllVisibleTags(user: XdUser): XdQuery<XdIssueTag>

    /**
     * Those of the tags that the user can see.
     */
    fun applyTagPermissions(tags: XdQuery<XdIssueTag>, user: XdUser = xdLoggedInUser): XdQuery<XdIssueTag>

    /**
     * The owner's tag of that name; made when there is none and [create] is set.
     */
    fun getTag(owner: XdUser, name: String, create: Boolean): XdIssueTag?

    /**
     * The saved searches the user sees, in the user's order.
     */
    fun orderedQueriesOf(user: XdUser, securityCache: SecurityCache): XdQuery<XdSavedQuery>
}

val watchFolderService: WatchFolderService
    get() = ServiceLocator.getBean("watchFolderService") as WatchFolderService
