package jetbrains.charisma.plugin

import jetbrains.charisma.user.NotificationsUserProfile
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.security.Operation

/**
 * The profiles (settings) of the users.
 */
interface UserProfileService {
    /**
     * The general settings of the user; the server's defaults for no user.
     */
    fun getGeneralUserProfile(user: XdUser?): GeneralUserProfile

    fun getNotificationsProfile(user: XdUser): NotificationsUserProfile

    fun getSearchRequest(user: XdUser): UserSearchRequest

    fun getIssuesListUserProfile(user: XdUser): IssuesListUserProfile

    /**
     * Whether the current user may do the operation with the other user's profile.
     */
    fun isProfileAccessible(operation: Operation, user: XdUser): Boolean
}

/**
 * How the user's issue list is shown.
 */
interface IssuesListUserProfile {
    /**
     * Whether issues found by text are sorted by relevance.
     */
    fun isSortTextByRelevance(): Boolean
}
