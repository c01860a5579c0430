/*
 * Guards for issue REST calls that throw ForbiddenException when a permission check fails and
 * otherwise return normally, so callers run them before acting. Each message includes the
 * operation name, lower-cased with Locale.ROOT so the text does not change with the server locale.
 */
package jetbrains.youtrack.rest.issue

import java.util.Locale

import jetbrains.mps.webr.rpc.rest.provider.exception.ForbiddenException
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.persistent.XdIssueAttachment
import jetbrains.youtrack.persistent.XdIssueComment
import jetbrains.youtrack.persistent.canCreateAttachment
import jetbrains.youtrack.persistent.isAccessible
import jetbrains.charisma.persistent.xdLoggedInUser

fun XdIssue.checkAccess(operation: Operation) =
        if (isAccessible(operation))
            Unit
        else
            throw ForbiddenException("You have no access to ${operation.name.toLowerCase(Locale.ROOT)} issue.")

/**
 * The permission check comes first and the ownership check second. An attachment the user may
 * access is still refused when it is reached through a different issue.
 */
fun XdIssue.checkAccess(attachment: XdIssueAttachment, operation: Operation) {
    if (!attachment.isAccessible(operation)) {
        throw ForbiddenException("You don't have permissions to ${operation.name.toLowerCase(Locale.ROOT)} this attachment")
    }
    if (attachment.issue != this) {
        throw ForbiddenException("You can't access this attachment in context of wrong issue")
    }
}

/**
 * This throws instead of returning a Boolean. It gates two things: attaching at all, and
 * overriding the author or creation date.
 */
fun XdIssue.canCreateAttachment(authorLogin: String?, created: Long?) {
    if (!canCreateAttachment()) {
        throw ForbiddenException("You have no access to attach files. ${Permission.CREATE_ATTACHMENT_ISSUE.visibleName} permission is required")
    }
    // An empty login counts as absent. For example, authorLogin "" with created null returns here
    // and needs no ADMIN_UPDATE_APP.
    if (authorLogin.isNullOrEmpty() && created == null) {
        return
    }
    if (!xdLoggedInUser.hasPermission(Permission.ADMIN_UPDATE_APP)) {
        throw ForbiddenException("You have no access to manual setup of attachment author or creation date. " +
                "${Permission.ADMIN_UPDATE_APP.visibleName} is required.")
    }
}

fun XdIssueComment.checkAccess(operation: Operation) {
    if (!isAccessible(operation)) {
        throw ForbiddenException("You don't have permissions to ${operation.name.toLowerCase(Locale.ROOT)} this comment.")
    }
}
