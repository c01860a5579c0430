/*
 * Names a user group from a localized message, for use as a callback when the digest test data
 * creates groups.
 */
package jetbrains.youtrack.article.notifications.main

import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.core.persistent.user.XdUserGroup

internal object DigestArticleTestDataBuilderCreateGroupsClosure : Function1<XdUserGroup, Unit> {
    override fun invoke(group: XdUserGroup) {
        group.name = localizer.localizedMsg("DigestArticleNotificationCase.Test_human_resources_group")
    }
}
