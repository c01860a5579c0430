package jetbrains.youtrack.persistent

import jetbrains.youtrack.api.user.UserAnonymizationService
import jetbrains.youtrack.config.ringUrls
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.security.Permission
import org.springframework.stereotype.Service

/**
 * A user is shown anonymized to a viewer who may not even read the basic data of other users; users always see
 * themselves, and without a viewer (the application's own jobs) nobody is anonymized.
 */
@Service("userAnonymizationService")
class UserAnonymization : UserAnonymizationService {
    override fun getAnonymousLogin(user: XdUser): String = ANONYMOUS_LOGIN

    override fun getAnonymousFullName(user: XdUser): String = ANONYMOUS_FULL_NAME

    override fun getAnonymousAvatarUrl(user: XdUser): String = hubAvatarUrl { ringUrls.getDefaultAvatarUrl(ANONYMOUS_LOGIN) }

    override fun getAvatarUrlOrAnonymize(user: XdUser): String =
            if (shouldAnonymize(user)) getAnonymousAvatarUrl(user) else user.avatarUrl

    override fun getAbsoluteAvatarUrlOrAnonymize(user: XdUser): String =
            if (shouldAnonymize(user)) ringUrls.getAbsoluteDefaultAvatarUrl(ANONYMOUS_LOGIN) else ringUrls.getAbsoluteHubUserAvatarUrl(user)

    override fun shouldAnonymize(user: XdUser, loggedInUser: XdUser?): Boolean =
            loggedInUser != null && user != loggedInUser && !loggedInUser.hasPermission(Permission.READ_USER_BASIC)

    private companion object {
        const val ANONYMOUS_LOGIN = "anonymous"
        const val ANONYMOUS_FULL_NAME = "Anonymous"
    }
}
