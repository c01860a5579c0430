/*
 * Registers a notification case in the miscellaneous group for failures while a build server
 * processes issues. It maps each channel to a failure template, fills preview data with the
 * recipient, a sample exception and a sample mapping, and declares the variables templates may
 * use. The framework reads the parent, header and variable set, asks for a template per channel,
 * and calls extendWithTestData for previews.
 */
package jetbrains.youtrack.integration.notifications

import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.api.notifications.AbstractNotificationCase
import jetbrains.youtrack.api.notifications.NotificationComponentType
import jetbrains.youtrack.api.notifications.NotificationComponentType.EMAIL_BODY
import jetbrains.youtrack.api.notifications.NotificationComponentType.EMAIL_SUBJECT
import jetbrains.youtrack.api.notifications.NotificationComponentType.JABBER_BODY
import jetbrains.youtrack.api.notifications.NotificationData
import jetbrains.youtrack.api.notifications.NotificationDataProperty
import jetbrains.youtrack.api.notifications.NotificationGroup
import jetbrains.youtrack.api.notifications.NotificationHeader
import jetbrains.youtrack.api.notifications.exceptionNotificationProperty
import jetbrains.youtrack.api.notifications.issueNotificationProperty
import jetbrains.youtrack.api.notifications.previewTestDataBuilder
import jetbrains.youtrack.api.notifications.recipientNotificationProperty
import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.integration.service.ci.BuildServerMappingDTO
import org.springframework.stereotype.Component

@Component("buildServerProcessIssues")
class BuildServerProcessIssuesNotificationCase : AbstractNotificationCase(
    "buildServerProcessIssues",
    "BuildServerProcessIssuesNotificationCase.title",
    "BuildServerProcessIssuesNotificationCase.description"
) {

    /**
     * Resolved from the Spring context on every read. A null result means no parent group.
     */
    override val parent: NotificationGroup? get() {
        return ServiceLocator.getBean("miscellaneousGroup") as NotificationGroup?
    }

    /**
     * Built on first access. The title message key also serves as the header text, and the alias
     * matches the bad-command case.
     */
    override val header: NotificationHeader by lazy {
        object : NotificationHeader {
            override fun getValue(): String =
                localizer.localizedMsg("BuildServerProcessIssuesNotificationCase.title")

            override fun getAlias(): String = "TC_ADM"
        }
    }

    /**
     * Covers all three component types. A new enum value stops compilation until it gets a
     * template.
     */
    override fun getTemplateId(type: NotificationComponentType): String {
        return when (type) {
            EMAIL_SUBJECT -> "build_server_issue_processing_fail_subject.ftl"
            EMAIL_BODY -> "build_server_issue_processing_fail_email.ftl"
            JABBER_BODY -> "build_server_issue_processing_fail_jabber.ftl"
        }
    }

    override fun extendWithTestData(data: NotificationData, recipient: XdUser) {
        val issue = previewTestDataBuilder.issue
        // A sample exception for previews. It is never thrown, only stored in the notification
        // data.
        val exception = RuntimeException("workflow prevent update ")
        with(data) {
            set(recipientNotificationProperty, recipient.entity)
            set(exceptionNotificationProperty, exception)
            set(mappingNotificationProperty, object : BuildServerMappingDTO {
                override val serverUrl: String = "https://builserver.com"
                // Unlike the bad-command case, project is captured once when the object is built
                // and command is null, so templates must handle a missing command.
                override val project: XdProject = issue.project
                override val command: String? = null
                override val integrationName: String? = "Build server project"
            })
        }
    }

    override val availableVariables: Set<NotificationDataProperty<*>> get() {
        return setOf(
            issueNotificationProperty,
            recipientNotificationProperty,
            exceptionNotificationProperty,
            mappingNotificationProperty
        )
    }
}
