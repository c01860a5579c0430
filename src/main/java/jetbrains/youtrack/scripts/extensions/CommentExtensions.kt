/*
 * Builds a comment's permalink and checks whether a given user may read the comment. The URL is
 * the issue's readable ID plus a comment anchor, made absolute by locationService, and the
 * visibility check uses the READ operation.
 */
package jetbrains.youtrack.scripts.extensions

import jetbrains.charisma.service.locationService
import jetbrains.youtrack.core.annotations.ApiDoc
import jetbrains.youtrack.core.annotations.ApiDocReturns
import jetbrains.youtrack.core.annotations.ApiMethod
import jetbrains.youtrack.core.annotations.ApiScope
import jetbrains.youtrack.core.annotations.ApiSince
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.persistent.XdIssueComment
import jetbrains.youtrack.persistent.isAccessible

@get:ApiMethod(ApiScope.WORKFLOW)
@get:ApiDoc("""The absolute URL (permalink) that points to the comment.
@example
user.notify('Somebody has written something', 'Have a look: ' + comment.url);
""")
val XdIssueComment.url: String
    get() = locationService.getAbsoluteUrl("/issue/${issue.idReadable}#comment=${entityId}")

@ApiMethod(scopes = [])
@ApiSince("2021.1.2300")
@ApiDoc("Checks whether the specified user has access to view the comment.")
@ApiDocReturns("When 'true', the specified user has access to view the comment. Otherwise, 'false'.")
fun XdIssueComment.isVisibleTo(@ApiDoc("The user to check.") user: XdUser): Boolean = isAccessible(Operation.READ, user)
