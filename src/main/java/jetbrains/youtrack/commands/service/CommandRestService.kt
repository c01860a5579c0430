/*
 * Maps suggested command quick fixes into REST summaries, and wraps command execution so that
 * silent mode and running as another user are checked and set up around a block. silent and runAs
 * each check a permission first and throw ForbiddenException before the block runs if it is
 * missing. Each undoes its setup in a finally, so the silent marker or the temporary principal is
 * cleared even when the block throws. Both call the block exactly once on every path, so they can
 * be nested.
 */
package jetbrains.youtrack.commands.service

import javax.ws.rs.ForbiddenException
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.api.commands.CommandQuickFix
import jetbrains.youtrack.api.context.IContext
import jetbrains.youtrack.commands.rest.CommandList
import jetbrains.youtrack.commands.rest.ParsedCommandQuickFix
import jetbrains.youtrack.commands.rest.QuickFixSummary
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.core.security.getPrincipalManager
import jetbrains.youtrack.core.security.getSecurity
import jetbrains.youtrack.gaprest.exception.LocalizedNotFoundException
import jetbrains.charisma.persistent.getSilentApplyEventMarker
import jetbrains.charisma.persistent.getXdLoggedInUser
import org.springframework.stereotype.Service

@Service
class CommandRestService {
    /**
     * Map suggested fix to rest json
     */
    fun toQuickFixes(fixes: Collection<CommandQuickFix>?): List<ParsedCommandQuickFix<*>> {
        // A null collection yields an empty list rather than an error.
        if (fixes == null) {
            return emptyList()
        } else {
            return fixes.map {
                val fix = ParsedCommandQuickFix<QuickFixSummary>(it)
                // The fix context must hold an Entity under "bundle"; a missing or non-entity
                // value makes this cast throw.
                fix.summary = QuickFixSummary(it.context["bundle"] as Entity)
                val summary = fix.summary as QuickFixSummary
                // A fix without a valueToAdd parameter gets an empty string.
                summary.valueToAdd = it.params["valueToAdd"] ?: ""
                fix
            }
        }
    }

    final inline fun silent(command: CommandList, context: IContext, block: () -> Unit) {
        // Silent mode applies only when the client supplied the silent property and it is true;
        // otherwise the block simply runs.
        if (command.provides(CommandList::silent) && command.silent) {
            // The permission must hold in every selected project; the first project lacking it
            // aborts the command before anything is applied.
            for (project in context.selectedProjects) {
                if (!getSecurity().hasPermission(
                        getXdLoggedInUser(), Permission.APPLY_COMMANDS_SILENTLY, project
                    )
                ) {
                    throw ForbiddenException("You do not have permissions to " + Permission.APPLY_COMMANDS_SILENTLY.visibleName)
                }
            }
            // The marker is added before the block and removed in the finally, so it covers
            // exactly the block's execution.
            getSilentApplyEventMarker().add()
            try {
                block()
            } finally {
                getSilentApplyEventMarker().remove()
            }
        } else {
            block()
        }
    }

    final inline fun runAs(command: CommandList, block: () -> Unit) {
        // Running as another user needs the global ADMIN_UPDATE_APP permission, checked against
        // the real logged-in user before any switch.
        if (command.provides(CommandList::runAs)) {
            if (!getSecurity().hasPermission(getXdLoggedInUser(), Permission.ADMIN_UPDATE_APP)) {
                throw ForbiddenException("You do not have permissions to " + Permission.ADMIN_UPDATE_APP.visibleName)
            }
            // A null runAs value, or one that findUser cannot resolve, raises a localized
            // not-found error.
            val asUser = command.runAs?.let { XdUser.findUser(it) } ?:
                    throw LocalizedNotFoundException("CommandRestService.unknown_user", command.runAs)

            try {
                // The principal is set inside the try, so the finally unsets it even if setting it
                // or the block throws.
                getPrincipalManager().setTemporaryServerPrincipal(asUser)
                block()
            } finally {
                getPrincipalManager().unsetTemporaryServerPrincipal()
            }
        } else {
            block()
        }
    }
}
