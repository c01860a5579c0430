/*
 * Exposes user-related reads and actions to workflow scripts as extension members on XdUser and
 * its companion, each marked with @ApiMethod in the workflow scope. Most members delegate in one
 * step: voting and watching go to helpers on the issue, role checks go to security, and the avatar
 * URL comes from ringUrls. Lookups run filtered queries over stored users or tags. Nothing is
 * cached here; every call reads or changes persistent entities through these delegates.
 */
package jetbrains.youtrack.scripts.extensions

import com.jetbrains.teamsys.dnq.association.PrimitiveAssociationSemantics

import jetbrains.youtrack.config.ringUrls
import jetbrains.youtrack.core.annotations.ApiDoc
import jetbrains.youtrack.core.annotations.ApiDocReturns
import jetbrains.youtrack.core.annotations.ApiJsIgnore
import jetbrains.youtrack.core.annotations.ApiJsOptional
import jetbrains.youtrack.core.annotations.ApiMethod
import jetbrains.youtrack.core.annotations.ApiScope
import jetbrains.youtrack.core.annotations.ApiSince
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.security.loggedInUserOrNull
import jetbrains.youtrack.core.security.security
import jetbrains.youtrack.persistent.XdIssueTag
import jetbrains.youtrack.persistent.addVote
import jetbrains.youtrack.persistent.canUnvote
import jetbrains.youtrack.persistent.canVote
import jetbrains.youtrack.persistent.filterVisibleNotOwned
import jetbrains.youtrack.persistent.profile
import jetbrains.youtrack.persistent.removeVote
import jetbrains.youtrack.persistent.tag.unwatch
import jetbrains.youtrack.persistent.tag.watch
import jetbrains.youtrack.persistent.timezone

import kotlinx.dnq.query.asIterable
import kotlinx.dnq.query.filter
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.toXd

/**
 * Uses this user as the voter and takes the result entirely from the issue's canUnvote check.
 */
@ApiMethod(scopes = [ApiScope.WORKFLOW])
@ApiDoc("Checks whether the user is able to remove their vote from the specified issue.")
@ApiDocReturns("If the user can vote for the issue, returns `true`.")
fun XdUser.canUnvoteIssue(@ApiDoc("The issue to check.") issue: XdIssue): Boolean {
    return issue.canUnvote(this)
}

/**
 * Performs no check of its own before passing this user to removeVote on the issue.
 */
@ApiMethod(scopes = [ApiScope.WORKFLOW])
@ApiDoc("Removes a vote on behalf of the user from the issue, if allowed.")
fun XdUser.unvoteIssue(@ApiDoc("The issue from which the vote is removed.") issue: XdIssue) {
    issue.removeVote(this)
}

/**
 * The answer comes entirely from the issue's canVote check, with this user as the voter.
 */
@ApiMethod(scopes = [ApiScope.WORKFLOW])
@ApiDoc("Checks whether the user is able to vote for the specified issue.")
@ApiDocReturns("If the user can vote for the issue, returns `true`.")
fun XdUser.canVoteIssue(@ApiDoc("The issue to check.") issue: XdIssue): Boolean {
    return issue.canVote(this)
}

/**
 * Performs no check of its own before passing this user to addVote on the issue.
 */
@ApiMethod(scopes = [ApiScope.WORKFLOW])
@ApiDoc("Adds a vote on behalf of the user to the issue, if allowed.")
fun XdUser.voteIssue(@ApiDoc("The issue to which the vote is added.") issue: XdIssue) {
    issue.addVote(this)
}

@ApiMethod(scopes = [ApiScope.WORKFLOW])
@ApiDoc("The full name of the user or the login if the full name is not set.")
val XdUser.visibleName: String
    get() = this.visibleName

/**
 * Passes this user to ringUrls, which builds the URL; the result is absolute rather than relative.
 */
@ApiMethod(scopes = [ApiScope.WORKFLOW])
@ApiDoc("The absolute URL of the image that is used as the avatar for a user account. May point to an external service, like Gravatar.")
@ApiSince("2019.3")
val XdUser.avatarUrl: String
    get() = ringUrls.getAbsoluteHubUserAvatarUrl(this)

/**
 * Returns only the id string of the zone object that timezone() gives for this user.
 */
@ApiMethod(scopes = [ApiScope.WORKFLOW])
@ApiDoc("User's time zone id.")
fun XdUser.getTimeZoneId(): String {
    return this.timezone().id
}

/**
 * The safe call gives null when nobody is logged in; otherwise toXd wraps the logged-in user as an
 * XdUser.
 */
@ApiMethod(scopes = [ApiScope.WORKFLOW])
@ApiDoc("The current (logged in) user.")
val XdUser.Companion.current: XdUser?
    get() = loggedInUserOrNull?.toXd()

/**
 * Delegates to findUser with the login as given, so any matching or normalisation is done by
 * findUser.
 */
@ApiMethod(scopes = [ApiScope.WORKFLOW])
@ApiDoc("Finds a user by login.")
@ApiDocReturns("The specified user, or null when a user with the specified login is not found.")
fun XdUser.Companion.findByLogin(@ApiDoc("The login of the user account to search for.") login: String): XdUser? {
    return findUser(login)
}

@ApiMethod(scopes = [ApiScope.WORKFLOW])
@ApiDoc("Finds a user by email.")
@ApiDocReturns("The specified user, or null when a user with the specified email is not found or there are multiple users with the specified email.")
@ApiSince("2018.2.41100")
fun XdUser.Companion.findUniqueByEmail(@ApiDoc("The email of the user account to search for.") email: String): XdUser? {
    // Returns the single match, or null when no user or several users share the email.
    return XdUser.filter { it.email eq email }.asIterable().singleOrNull()
}

/**
 * Returns the query of all users whose email equals the argument as an Iterable, which is empty
 * when none match. Unlike findUniqueByEmail, several matches are all returned.
 */
@ApiMethod(scopes = [ApiScope.WORKFLOW])
@ApiDoc("Finds users by email.")
@ApiDocReturns("Users with the specified email.")
@ApiSince("2018.2.41100")
fun XdUser.Companion.findByEmail(@ApiDoc("The email to search for.") email: String?): Iterable<XdUser> {
    return XdUser.filter { it.email eq email }.asIterable()
}

@ApiMethod(scopes = [ApiScope.WORKFLOW])
@ApiDoc("Checks whether the user is granted the specified role in any project.")
@ApiDocReturns("If the user is granted the specified role, returns `true`.")
@ApiJsIgnore
fun XdUser.hasRole(@ApiDoc("The name of the role to check for.") roleName: String): Boolean {
    return security.hasRole(this, roleName)
}

/**
 * Passes the user, the project and the role name to security, which decides the result.
 */
@ApiMethod(scopes = [ApiScope.WORKFLOW])
@ApiDoc("Checks whether the user is granted the specified role in the specified project. When the project parameter is not specified, checks whether the user has the specified role in any project.")
@ApiDocReturns("If the user is granted the specified role, returns `true`.")
fun XdUser.hasRole(
    @ApiDoc("The name of the role to check for.") roleName: String,
    @ApiDoc("The project to check for the specified role assignment. If omitted, checks if the user has the global role.") @ApiJsOptional project: XdProject
): Boolean {
    return security.hasRole(this, project, roleName)
}

/**
 * Falls back to 0 when the profile holds no value, so an unset preference reads as Sunday. A
 * stored 1 is returned as 1, which means Monday.
 */
@ApiMethod(scopes = [ApiScope.WORKFLOW])
@ApiDoc("First day of week as set in the user's profile settings. 0 is for Sunday, 1 is for Monday, etc.")
@ApiSince("2019.1.50122")
val XdUser.firstDayOfWeeks: Int
    get() = this.profile.firstDayOfWeek ?: 0

/**
 * Delegates to the watch helper on the issue, with this user as the watcher.
 */
@ApiMethod(scopes = [ApiScope.WORKFLOW])
@ApiDoc("Adds the current user to the issue as a watcher (add `Star` tag).")
fun XdUser.watchIssue(
    @ApiDoc("The issue to which the user is added as a watcher.") issue: XdIssue
) {
    issue.watch(this)
}

@ApiMethod(scopes = [ApiScope.WORKFLOW])
@ApiDoc("""Removes the current user from the list of watchers for the issue
    |(remove `Star` tag).""")
/**
 * Delegates to the unwatch helper on the issue, with this user as the watcher being removed.
 */
fun XdUser.unwatchIssue(
    @ApiDoc("The issue to from which the user is removed as a watcher.") issue: XdIssue
) {
    issue.unwatch(this)
}

/**
 * First keeps tags with exactly this name, then keeps those visible to the user but not owned by
 * them, and takes the first. If several match, the query order decides which one is returned.
 */
@ApiMethod(scopes = [ApiScope.WORKFLOW])
@ApiDoc("Returns a tag with the specified name that is shared with but not owned by the user. If such a tag does not exist, a null value is returned.")
@ApiDocReturns("The tag.")
fun XdUser.getSharedTag(@ApiDoc("The name of the tag.") name: String): XdIssueTag? {
    return XdIssueTag.filter { it.name eq name }
        .filterVisibleNotOwned(this)
        .firstOrNull()
}

/**
 * Returns the persistent banned flag unchanged.
 */
@ApiMethod(scopes = [ApiScope.WORKFLOW])
@ApiDoc("If the user is currently banned, this property is `true`.")
val XdUser.isBanned: Boolean
    get() = this.banned

/**
 * Reads a raw string property stored directly on the underlying entity. The null passed as the
 * default is returned when the property is not set.
 */
@ApiMethod(scopes = [ApiScope.WORKFLOW])
@ApiDoc("ID of the user in Hub. You can use this ID for operations in Hub, and for matching users between YouTrack and Hub.")
@ApiSince("2020.6.3000")
val XdUser.ringId: String?
    get() = PrimitiveAssociationSemantics.get(entity, "\$\$hubId\$\$", String::class.java, null)
