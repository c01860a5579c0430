package jetbrains.youtrack.persistent

import jetbrains.youtrack.config.ringUrls
import jetbrains.youtrack.core.persistent.user.XdUser

/**
 * The URL of the user's avatar in the hub, relative to the server.
 */
val XdUser.avatarUrl: String
    get() = ringUrls.getHubUserAvatarUrl(this)
