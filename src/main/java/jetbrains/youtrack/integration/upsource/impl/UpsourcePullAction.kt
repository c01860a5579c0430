/*
 * Builds the change record shared by Upsource pull actions and turns an author id into a user
 * resolution. Ids starting with '~' are matched against stored users by an e-mail taken from
 * between angle brackets. Other ids go through the hub resolver. Every failure path still yields a
 * resolution that carries the raw id, or "Unknown user", plus a reason.
 */
package jetbrains.youtrack.integration.upsource.impl

import jetbrains.charisma.persistent.hubUuidResolver
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.integration.persistence.XdNoUserReason
import jetbrains.youtrack.integration.service.UserResolution
import jetbrains.youtrack.integration.service.vcsLogger
import jetbrains.youtrack.integration.service.pulling.PullAction
import jetbrains.youtrack.integration.upsource.impl.api.UpsourceChange
import jetbrains.youtrack.integration.upsource.persistence.UpsourceChangeDTO
import jetbrains.youtrack.integration.upsource.persistence.XdUpsourceChangesProcessor

import kotlinx.dnq.query.filter
import kotlinx.dnq.query.firstOrNull

interface UpsourcePullAction : PullAction<UpsourcePipelineContext> {
    override fun tryPrepare(context: UpsourcePipelineContext) = true
    fun resolveUser(userId: String?): UserResolution {
        // A null id skips this branch and falls through to the hub path, which then yields
        // "Unknown user" with HUB_NULL_USER.
        if (userId?.startsWith("~") == true) {
            // take the part between '<' and '>' as a possible e-mail
            val maybeEmail = userId
                .split('<').last()
                .split('>').first()
            if (maybeEmail.contains("@")) {
                val maybeUser = XdUser.all().filter { it.email eq maybeEmail }.firstOrNull()
                if (maybeUser != null) {
                    return UserResolution(maybeUser, maybeUser.fullName, null, null)
                }
            }
            return UserResolution(null, userId, XdNoUserReason.UPSOURCE_NO_USER, null)
        }

        return try {
            val resolution = userId?.let { hubUuidResolver.resolveUser(it) }
                ?.let { UserResolution(it, it.fullName, null, null) }

            if (resolution == null) {
                UserResolution(null, userId ?: "Unknown user", XdNoUserReason.HUB_NULL_USER, null)
            } else
                resolution
        } catch (e: Exception) {
            // Any exception from the hub lookup is logged and becomes a HUB_ERROR_FORCE_SYNC
            // resolution instead of aborting the pull.
            vcsLogger.warn(e) { "Error while forcibly syncing a user [$userId]" }
            UserResolution(null, userId ?: "Unknown user", XdNoUserReason.HUB_ERROR_FORCE_SYNC, null)
        }
    }

    fun toDto(changesProcessor: XdUpsourceChangesProcessor, commit: UpsourceChange) =
        UpsourceChangeDTO(null, resolveUser(commit.authorId), commit, changesProcessor)
}
