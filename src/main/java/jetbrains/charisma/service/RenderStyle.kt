package jetbrains.charisma.service

import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.security.xdLoggedInUserOrNull

/**
 * How a user is named in text shown to the logged-in user.
 */
enum class RenderStyle {
    /**
     * The logged-in user reads as "me", anyone else by visible name.
     */
    ME_VISIBLE_NAME {
        override fun render(user: XdUser): String =
                if (user == xdLoggedInUserOrNull) localizer.localizedMsg("youtrack.single_user_field_type.me") else user.visibleName
    };

    abstract fun render(user: XdUser): String
}
