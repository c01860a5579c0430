package jetbrains.youtrack.integration.service

import jetbrains.youtrack.api.ring.HubUuidResolver
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.integration.persistence.XdNoUserReason
import jetbrains.youtrack.integration.persistence.XdVcsChangeProcessor
import mu.KLogging
import org.springframework.stereotype.Service

@Service
class VcsUserResolutionService(private val hubUuidResolver: HubUuidResolver) {
  companion object : KLogging()

  /**
   * Resolves vcs-user, trying (first) to get user via the processor's own lookup, (second) via hub.
   * @param processor update provider.
   * @param vcsName vcs-name.
   * @param displayName display name stored in the resolution.
   * @param noUserError error prefered in case when user not found.
   * @param multiUserError error prefered in case update-provider returns many relevant users.
   * @param notCommitterError error prefered in case when update-provider founds irrelevant users.
   */
  fun resolveUser(processor: XdVcsChangeProcessor,
                  displayName: String,
                  vcsName: String,
                  noUserError: XdNoUserReason,
                  multiUserError: XdNoUserReason,
                  notCommitterError: XdNoUserReason): UserResolution {

    var result = processor.tryResolve(displayName, noUserError, multiUserError, notCommitterError,
                                      VcsUserResolutionServiceResolveUserCandidateClosure(vcsName))
    /**
     * Kept so a hub match can still record why the processor's own lookup failed.
     */
    val ytReason = result.noUserReason
    if (result.user != null) {
      return UserResolution(result.user, displayName, null, null)
    }
    /**
     * Only a plain "not found" falls through to hub; multiple or non-committer results from the
     * processor are returned as they stand.
     */
    if (result.noUserReason != noUserError) {
      return result
    }
    result = processor.tryResolve(displayName, XdNoUserReason.HUB_NULL_USER, XdNoUserReason.HUB_MULTIPLE_USERS, XdNoUserReason.INTEGRATION_NOT_AN_ASSIGNEE) {
      try {
        hubUuidResolver.findUsersByVcsUsername(vcsName)
      } catch (e: Exception) {
        // A hub failure is logged and treated as no users, so it ends as HUB_NULL_USER instead of
        // failing resolution.
        logger.warn(e, VcsUserResolutionServiceResolveUserClosure1x1(vcsName))
        emptyList<XdUser>()
      }
    }
    return if (result.user != null) {
      UserResolution(result.user, displayName, ytReason, result.noUserReason)
    } else {
      // A failed hub attempt reports the caller's noUserError, not the hub reason, and drops the
      // hub result.
      UserResolution(null, displayName, noUserError, null)
    }
  }

  /**
   * Tries to resolve vcs users, tries each user one by one until resloved user with some resolution found,
   * otherwise returns last resolution. Last resolution may contains no found user. So user's resolutions
   * must contain relevant user.
   * @param processor update provider.
   * @param vcsNames list of vcs user names.
   * @param displayName display name stored in the resolution.
   * @param noUserError error prefered in case when user not found.
   * @param multiUserError error prefered in case update-provider returns many relevant users.
   * @param notCommitterError error prefered in case when update-provider founds irrelevant users.
   */
  fun resolveUser(processor: XdVcsChangeProcessor,
                  displayName: String,
                  vcsNames: List<String>,
                  noUserError: XdNoUserReason,
                  multiUserError: XdNoUserReason,
                  notCommitterError: XdNoUserReason): UserResolution =
          vcsNames.fold(null as UserResolution?, { resolution, vcsName ->
            if (resolution?.user != null) {
              // Once a name resolves a user, later names are skipped and never looked up.
              resolution
            } else {
              // Each name's resolution replaces the previous one, so a failure reports only the
              // last name's reason.
              resolveUser(processor, displayName, vcsName, noUserError, multiUserError, notCommitterError)
            }
          }) ?: UserResolution(null, displayName, noUserError, null)

  /**
   * Zero relevant users means noUserError when the lookup found nobody, and notCommitterError when
   * it found only irrelevant users.
   */
  private fun XdVcsChangeProcessor.tryResolve(displayName: String,
                                              noUserError: XdNoUserReason,
                                              multiUserError: XdNoUserReason,
                                              notCommitterError: XdNoUserReason,
                                              getUsers: () -> List<XdUser>): UserResolution {
    val users = getUsers()
    // Two relevant users are enough to know the match is ambiguous, so the rest are never
    // collected.
    val relevantUsers = filterIsRelevant(users).take(2).toList()
    return when (relevantUsers.size) {
      0 -> UserResolution(null,
                          displayName,
                          if (users.isEmpty()) noUserError else notCommitterError,
                          null)
      1 -> UserResolution(relevantUsers[0], displayName, null, null)
      else -> UserResolution(null, displayName, multiUserError, null)
    }
  }
}
