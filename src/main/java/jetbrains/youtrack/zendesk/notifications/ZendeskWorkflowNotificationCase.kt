/*
 * Registers the zendeskWorkflow notification case as a Spring bean in zendeskGroup, carrying
 * workflow errors from the Zendesk integration to recipients. It follows the same shape as the
 * bad-command case: a lazily built header, one FreeMarker template per component type, preview
 * data and a set of variables for templates. Its preview data and variables add an exception
 * beside the command list, agreement and ticket. The first stored agreement must exist before a
 * preview can be built. The top-level accessor at the end returns this bean by name.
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
import jetbrains.youtrack.api.notifications.exceptionNotificationProperty
import jetbrains.youtrack.api.notifications.issueNotificationProperty
import jetbrains.youtrack.api.notifications.previewTestDataBuilder
import jetbrains.youtrack.api.notifications.recipientNotificationProperty
import jetbrains.youtrack.api.workflow.exceptions.WorkflowException
import jetbrains.youtrack.core.l10n.LocalizationObject
import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.zendesk.persistent.XdAgreement
import jetbrains.youtrack.zendesk.rest.integration.NHDTicket
import jetbrains.youtrack.zendesk.rest.integration.NHDUser
import jetbrains.youtrack.zendesk.zendeskGroup
import kotlinx.dnq.query.firstOrNull
import org.springframework.stereotype.Component

@Component("zendeskWorkflow")
class ZendeskWorkflowNotificationCase : AbstractNotificationCase("zendeskWorkflow", "ZendeskWorkflowNotificationCase.title", "ZendeskWorkflowNotificationCase.description") {

    /**
     * Built once on first access; its alias ZD_ADM matches the bad-command case while the header
     * text uses the Workflow_Errors message.
     */
    override val header: NotificationHeader by lazy {
        object : NotificationHeader {
            override fun getValue(): String {
                return localizer.localizedMsg("ZendeskNotifications.Workflow_Errors")
            }

            override fun getAlias(): String {
                return "ZD_ADM"
            }
        }
    }

    override val parent get() = zendeskGroup

    /**
     * No else branch, so a new NotificationComponentType makes this when fail to compile until a
     * template is given.
     */
    override fun getTemplateId(type: NotificationComponentType): String = when (type) {
        NotificationComponentType.EMAIL_SUBJECT -> "zendesk_workflow_subject.ftl"
        NotificationComponentType.EMAIL_BODY -> "zendesk_workflow_email.ftl"
        NotificationComponentType.JABBER_BODY -> "zendesk_workflow_jabber.ftl"
    }

    /**
     * Used only to fill preview data; the command list comes from parsing a fixed string against
     * the preview issue.
     */
    override fun extendWithTestData(data: NotificationData, recipient: XdUser) {
        val issue = previewTestDataBuilder.issue
        val commandList = commandService.parse("test wrong command", issue)
        // With no agreement stored, the preview fails with IllegalArgumentException; otherwise the
        // query's first agreement is used.
        val agreement = XdAgreement.all().firstOrNull() ?:
                throw IllegalArgumentException("There is no zendesk integration set up")
        data.set(recipientNotificationProperty, recipient.entity)
        data.set(commandListNotificationProperty, commandList)
        data.set(agreementNotificationProperty, ZendeskAgreementDTO(agreement))
        // An in-memory ticket with id 123456, a subject and a requester named zendesk_user; it is
        // never saved.
        data.set(ticketNotificationProperty, ZendeskTicketDTO(NHDTicket().apply {
            original_id = 123456
            subject = "ticket subject"
            this.requester = NHDUser().apply {
                name = "zendesk_user"
            }
        }))
        // A WorkflowException with a null first argument, the string my-workflow and a
        // LocalizationObject of a message key with the argument xxx, so templates can show an
        // error in the preview.
        data.set(exceptionNotificationProperty, WorkflowException(null, "my-workflow", LocalizationObject("FieldRequiredException.{0}_is_required","xxx")))
    }

    /**
     * Compared with the bad-command case, this set also offers exceptionNotificationProperty; a
     * new set is built on each read.
     */
    override val availableVariables get() = setOf(
            issueNotificationProperty,
            recipientNotificationProperty,
            commandListNotificationProperty,
            agreementNotificationProperty,
            ticketNotificationProperty,
            exceptionNotificationProperty)
}

/**
 * Looked up by bean name on each read, so every caller gets the Spring-managed instance.
 */
val zendeskWorkflowNotificationCase: NotificationCase
    get() = ServiceLocator.getBean("zendeskWorkflow") as NotificationCase
