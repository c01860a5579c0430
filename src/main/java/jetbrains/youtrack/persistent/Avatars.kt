package jetbrains.youtrack.persistent

import jetbrains.charisma.service.DefaultAvatarUrlHolder
import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.config.ringConfig
import jetbrains.youtrack.config.ringUrls
import jetbrains.youtrack.core.persistent.user.XdUser

/**
 * The avatar URL that the hub gives; without the hub integration the default avatar bean's URL, as the notifications
 * show it.
 */
internal fun hubAvatarUrl(hubUrl: () -> String): String =
        if (ringConfig.isEnabled) hubUrl() else (ServiceLocator.getBean("defaultAvatarUrl") as DefaultAvatarUrlHolder).url

/**
 * The URL of the user's avatar in the hub, relative to the server.
 */
val XdUser.avatarUrl: String
    get() = hubAvatarUrl { ringUrls.getHubUserAvatarUrl(this) }
