package jetbrains.charisma.service

import org.springframework.stereotype.Component

/**
 * The absolute URL of the anonymous avatar that the embedded hub serves.
 */
@Component("defaultAvatarUrl")
class DefaultAvatarUrlHolder {
    val url: String
        get() = locationService.getAbsoluteUrl("/hub/api/rest/avatar/default?s=48")
}
