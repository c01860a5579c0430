package jetbrains.charisma.service

import org.springframework.stereotype.Component

/**
 * Avatar shown for users when Hub avatars are off: the embedded user service's anonymous picture
 * (no username given, so none is generated).
 */
@Component("defaultAvatarUrl")
open class DefaultAvatarUrlHolder {
    open val url: String
        get() = locationService.getAbsoluteUrl("/hub/api/rest/avatar/default?s=48")
}
