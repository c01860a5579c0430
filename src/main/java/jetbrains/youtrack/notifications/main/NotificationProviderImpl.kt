/*
 * Resolves sender and reply-to addresses for notification mail and renders test messages. Each
 * address first takes the project's own non-empty value and otherwise falls back to the global
 * XdNotificationsConfig. The from address is required, while the personal name and reply-to become
 * null when blank. getTestMessage builds the data, fills in header, recipient and URL, then
 * renders the template under a temporary server principal.
 */
package jetbrains.youtrack.notifications.main

import jetbrains.charisma.persistent.loggedInUser
import jetbrains.youtrack.api.notifications.NotificationComponentType
import jetbrains.youtrack.api.notifications.NotificationData
import jetbrains.youtrack.api.notifications.headerNotificationProperty
import jetbrains.youtrack.api.notifications.previewTestDataBuilder
import jetbrains.youtrack.api.notifications.recipientNotificationProperty
import jetbrains.youtrack.core.persistent.XdNotificationsConfig
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.security.principalManager
import jetbrains.youtrack.notifications.NotificationProvider
import jetbrains.youtrack.notifications.gaprest.templateRenderer
import jetbrains.youtrack.notifications.notificationService
import jetbrains.youtrack.persistent.fromEmail
import jetbrains.youtrack.persistent.fromPersonal
import jetbrains.youtrack.persistent.replyToEmail

open class NotificationProviderImpl : NotificationProvider {

    /**
     * Example: a project fromEmail of "" falls back to smtpFrom, and if that is also null an
     * IllegalArgumentException is thrown. A null project goes straight to the config.
     */
    override fun getFromEmailFor(project: XdProject?): String = (project?.fromEmail?.takeIf { it.isNotEmpty() } ?: XdNotificationsConfig.get().smtpFrom)
            ?: throw IllegalArgumentException("From email address is undefined")

    /**
     * The project value is only checked for emptiness, so a whitespace-only project value wins
     * over the config and is then turned into null by isNotBlank.
     */
    override fun getFromPersonalFor(project: XdProject?): String? =
        (project?.fromPersonal?.takeIf { it.isNotEmpty() } ?: XdNotificationsConfig.get().smtpFromPersonal)
            ?.takeIf { it.isNotBlank() }

    override fun getReplyToEmail(project: XdProject?) : String? =
        (project?.replyToEmail?.takeIf { it.isNotEmpty() } ?: XdNotificationsConfig.get().smtpReplyTo)
            ?.takeIf { it.isNotBlank() }

    override fun getTestMessage(user: XdUser, baseUrl: String?, templateId: String): String {
        // Uses the status test case data only when templateId matches that case's template for
        // some component type; otherwise builds preview test data for the id.
        val data: NotificationData = if (NotificationComponentType.values().none {
                    statusTestNotificationCase.getTemplateId(it) == templateId
                }) {
            previewTestDataBuilder.createTestData(templateId)
        } else {
            notificationService.createData(statusTestNotificationCase)
        }
        data.set(headerNotificationProperty, statusTestNotificationCase.header.getValue())
        data.set(recipientNotificationProperty, user.entity)
        data.set(urlNotificationProperty, baseUrl)
        val temporaryUser = loggedInUser
        val manager = principalManager
        // The finally block unsets the temporary principal even when rendering throws.
        return try {
            manager.setTemporaryServerPrincipal(temporaryUser)
            templateRenderer.render(data.rootMap, templateId)
        } finally {
            manager.unsetTemporaryServerPrincipal()
        }
    }
}
