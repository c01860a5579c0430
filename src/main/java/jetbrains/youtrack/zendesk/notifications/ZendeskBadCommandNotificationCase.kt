/*
 * Registers the zendeskBadCommand notification case as a Spring bean under zendeskGroup, with a
 * localized header, FreeMarker templates and a set of variables for the Zendesk command-mapping
 * notice. The notification framework asks getTemplateId for a template per component type and
 * reads availableVariables to know what templates may use. For previews it calls
 * extendWithTestData, which fills a NotificationData with a parsed dummy command, the first stored
 * agreement and a ticket built in memory. A top-level accessor at the end returns the same bean by
 * name from the service locator.
 */
package jetbrains.youtrack.zendesk.notifications

import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.api.commands.commandService
import jetbrains.youtrack.api.notifications.AbstractNotificationCase
import jetbrains.youtrack.api.notifications.NotificationCase
import jetbrains.youtrack.api.notifications.NotificationComponentType
import jetbrains.youtrack.api.notifications.NotificationData
import jetbrains.youtrack.api.notifications.NotificationHeader
import jetbrains.youtrack.api.notifications.commandListNotificationProperty
import jetbrains.youtrack.api.notifications.issueNotificationProperty
import jetbrains.youtrack.api.notifications.previewTestDataBuilder
import jetbrains.youtrack.api.notifications.recipientNotificationProperty
import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.zendesk.persistent.XdAgreement
import jetbrains.youtrack.zendesk.rest.integration.NHDTicket
import jetbrains.youtrack.zendesk.rest.integration.NHDUser
import jetbrains.youtrack.zendesk.zendeskGroup
import kotlinx.dnq.query.firstOrNull
import org.springframework.stereotype.Component

@Component("zendeskBadCommand")
class ZendeskBadCommandNotificationCase : AbstractNotificationCase("zendeskBadCommand", "ZendeskBadCommandNotificationCase.title", "ZendeskBadCommandNotificationCase.description") {

    /**
     * Created once per instance on first use; the alias ZD_ADM is the same one the workflow case
     * uses.
     */
    override val header: NotificationHeader by lazy {
        object : NotificationHeader {
            override fun getValue(): String {
                return localizer.localizedMsg("ZendeskNotifications.Mapping_command")
            }

            override fun getAlias(): String {
                return "ZD_ADM"
            }
        }
    }

    override val parent get() = zendeskGroup

    /**
     * The when is exhaustive over the three component types with no else, so adding a type to the
     * enum stops this compiling until a template is named for it.
     */
    override fun getTemplateId(type: NotificationComponentType): String = when (type) {
        NotificationComponentType.EMAIL_SUBJECT -> "zendesk_bad_command_subject.ftl"
        NotificationComponentType.EMAIL_BODY -> "zendesk_bad_command_email.ftl"
        NotificationComponentType.JABBER_BODY -> "zendesk_bad_command_jabber.ftl"
    }

    override fun extendWithTestData(data: NotificationData, recipient: XdUser) {
        val issue = previewTestDataBuilder.issue
        // Parsing a fixed string against the preview issue gives a command list for the preview to
        // show.
        val commandList = commandService.parse("test wrong command", issue)
        // Previews need at least one stored agreement: with none this throws
        // IllegalArgumentException, and with several the first one the query returns is used.
        val agreement = XdAgreement.all().firstOrNull() ?:
                throw IllegalArgumentException("There is no zendesk integration set up")
        // The recipient's underlying entity is stored, not the XdUser wrapper.
        data.set(recipientNotificationProperty, recipient.entity)
        data.set(commandListNotificationProperty, commandList)
        data.set(agreementNotificationProperty, ZendeskAgreementDTO(agreement))
        // Only id 123456, subject and requester are filled; nothing is saved, and ZendeskTicketDTO
        // turns the id into the string "123456" through original_id.
        data.set(ticketNotificationProperty, ZendeskTicketDTO(NHDTicket().apply {
            original_id = 123456
            subject = "ticket subject"
            this.requester = NHDUser().apply {
                name = "zendesk_user"
            }
        }))
    }

    /**
     * A new set is built on each read.
     */
    override val availableVariables get() = setOf(
            issueNotificationProperty,
            recipientNotificationProperty,
            commandListNotificationProperty,
            agreementNotificationProperty,
            ticketNotificationProperty)
}

/**
 * Reading this looks the bean up by name each time, so callers share the Spring-managed instance.
 */
val zendeskBadCommandNotificationCase: NotificationCase
    get() = ServiceLocator.getBean("zendeskBadCommand") as NotificationCase
