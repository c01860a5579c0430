/*
 * Maps a login to a list holding the matching user, or to an empty list when findUser finds
 * nobody.
 */
package jetbrains.youtrack.rest.issue

import jetbrains.youtrack.core.persistent.user.XdUser

import kotlin.collections.listOfNotNull

internal object IssuesRestUtilCreateIssueClosure : (String) -> Iterable<Any> {
    override fun invoke(it: String): Iterable<Any> = listOfNotNull(XdUser.findUser(it))
}
