/*
 * Registers a notification case in the miscellaneous group for a build-server command that could
 * not be applied. It picks a template for each channel, builds sample data for previews, and lists
 * the variables templates may use. The notification framework reads parent, header and
 * availableVariables, asks getTemplateId for each channel, and calls extendWithTestData to fill
 * preview data. The bean name and the case id are the same string.
 */
package jetbrains.youtrack.integration.notifications

import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.api.commands.commandService
import jetbrains.youtrack.api.notifications.AbstractNotificationCase
import jetbrains.youtrack.api.notifications.NotificationComponentType
import jetbrains.youtrack.api.notifications.NotificationComponentType.EMAIL_BODY
import jetbrains.youtrack.api.notifications.NotificationComponentType.EMAIL_SUBJECT
import jetbrains.youtrack.api.notifications.NotificationComponentType.JABBER_BODY
import jetbrains.youtrack.api.notifications.NotificationData
import jetbrains.youtrack.api.notifications.NotificationDataProperty
import jetbrains.youtrack.api.notifications.NotificationGroup
import jetbrains.youtrack.api.notifications.NotificationHeader
import jetbrains.youtrack.api.notifications.commandListNotificationProperty
import jetbrains.youtrack.api.notifications.issueNotificationProperty
import jetbrains.youtrack.api.notifications.previewTestDataBuilder
import jetbrains.youtrack.api.notifications.recipientNotificationProperty
import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.integration.service.ci.BuildServerMappingDTO
import org.springframework.stereotype.Component

@Component("buildServerBadMappingCommand")
class BuildServerAdminNotificationCase : AbstractNotificationCase(
    "buildServerBadMappingCommand",
    "TeamcityAdminNotificationCase.title",
    "TeamcityAdminNotificationCase.description"
) {

    /**
     * Looked up from the Spring context on every access rather than cached. The nullable cast lets
     * a null lookup result pass through as no parent.
     */
    override val parent: NotificationGroup? get() {
        return ServiceLocator.getBean("miscellaneousGroup") as NotificationGroup?
    }

    /**
     * Created on first use. Its alias is the same one the issue-processing failure case uses.
     */
    override val header: NotificationHeader by lazy {
        object : NotificationHeader {
            override fun getValue(): String =
                localizer.localizedMsg("TeamcityAdminNotificationCase.Mapping_command")

            override fun getAlias(): String = "TC_ADM"
        }
    }

    /**
     * The when covers all three component types. Adding a type to the enum stops compilation until
     * it gets a template here.
     */
    override fun getTemplateId(type: NotificationComponentType): String {
        return when (type) {
            EMAIL_SUBJECT -> "teamcity_bad_command_subject.ftl"
            EMAIL_BODY -> "teamcity_bad_command_email.ftl"
            JABBER_BODY -> "teamcity_bad_command_jabber.ftl"
        }
    }

    override fun extendWithTestData(data: NotificationData, recipient: XdUser) {
        val issue = previewTestDataBuilder.issue

        // Parses a fixed sample command against the preview issue, so templates get a real command
        // list to render.
        val commandList = commandService.parse("test wrong command", issue)

        with(data) {
            set(recipientNotificationProperty, recipient.entity)
            set(commandListNotificationProperty, commandList)
            set(mappingNotificationProperty, object : BuildServerMappingDTO {
                override val serverUrl: String = "https://build.server"
                override val project: XdProject
                    get() = issue.project
                override val command: String? = "fix me"
                override val integrationName: String? = "test integration"
            })
        }
    }

    override val availableVariables: Set<NotificationDataProperty<*>> get() {
        return setOf(
            issueNotificationProperty,
            recipientNotificationProperty,
            commandListNotificationProperty,
            mappingNotificationProperty
        )
    }
}
