/*
 * Describes the issue digest notification case: the auxiliary templates its email and Jabber
 * bodies render with, the group it sits under, and the data its templates may use.
 * NotificationPool reads requiresTemplates and availableVariables. As a result,
 * findAvailableVariables gives each template listed here the variables listed below.
 */
package jetbrains.youtrack.notifications.main

import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.api.notifications.AbstractNotificationCase
import jetbrains.youtrack.api.notifications.NotificationCase
import jetbrains.youtrack.api.notifications.NotificationComponentType
import jetbrains.youtrack.api.notifications.NotificationDataProperty
import jetbrains.youtrack.api.notifications.NotificationGroup
import jetbrains.youtrack.api.notifications.NotificationHeader
import jetbrains.youtrack.api.notifications.NotificationTemplateDescriptor
import jetbrains.youtrack.api.notifications.YouTrackNotificationHeader
import jetbrains.youtrack.api.notifications.issueNotificationProperty
import jetbrains.youtrack.api.notifications.recipientNotificationProperty
import jetbrains.youtrack.api.notifications.senderNotificationProperty
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.beans.factory.annotation.Qualifier
import org.springframework.stereotype.Component

/**
 * The notification of the changes of one merge of issue events, sent by the issue analysis to each recipient a
 * reason was found for.
 */
@Component("digestIssueNotificationCase")
class DigestIssueNotificationCase : AbstractNotificationCase("issue_digest", "NotificationTemplates.Issue_digest_title", "NotificationTemplates.Issue_digest_description") {

    @Autowired
    @Qualifier("auxiliaryTemplateDigestOverviewEmail")
    private lateinit var auxiliaryTemplateDigestOverviewEmail: NotificationTemplateDescriptor

    @Autowired
    @Qualifier("auxiliaryTemplateIssueHeader")
    private lateinit var auxiliaryTemplateIssueHeader: NotificationTemplateDescriptor

    @Autowired
    @Qualifier("auxiliaryTemplateEvents")
    private lateinit var auxiliaryTemplateEvents: NotificationTemplateDescriptor

    @Autowired
    @Qualifier("auxiliaryTemplateFooter")
    private lateinit var auxiliaryTemplateFooter: NotificationTemplateDescriptor

    @Autowired
    @Qualifier("auxiliaryTemplateDigestOverviewJabber")
    private lateinit var auxiliaryTemplateDigestOverviewJabber: NotificationTemplateDescriptor

    @Autowired
    @Qualifier("auxiliaryTemplateReasonJabber")
    private lateinit var auxiliaryTemplateReasonJabber: NotificationTemplateDescriptor

    override val isDataPersistable: Boolean
        get() = true

    /**
     * Email bodies need four templates: overview, issue header, events and footer, in that order.
     * Jabber bodies need the overview and the reason. Any other component type needs none, so for
     * those types NotificationPool finds this case only through its own template ids.
     */
    override fun requiresTemplates(type: NotificationComponentType): List<NotificationTemplateDescriptor> = when (type) {
        NotificationComponentType.EMAIL_BODY -> listOf(auxiliaryTemplateDigestOverviewEmail, auxiliaryTemplateIssueHeader, auxiliaryTemplateEvents, auxiliaryTemplateFooter)
        NotificationComponentType.JABBER_BODY -> listOf(auxiliaryTemplateDigestOverviewJabber, auxiliaryTemplateReasonJabber)
        else -> emptyList()
    }

    /**
     * The group is looked up by bean name on each read.
     */
    override val parent: NotificationGroup?
        get() = ServiceLocator.getBean("digestSchemeGroup") as NotificationGroup?

    override val header: NotificationHeader
        get() = YouTrackNotificationHeader.UPDATED_ISSUE

    /**
     * The variables are sender, recipient, issue, reason and change. The last two are not
     * imported, so they come from this package.
     */
    override val availableVariables: Set<NotificationDataProperty<*>>
        get() = setOf(senderNotificationProperty, recipientNotificationProperty, issueNotificationProperty,
                reasonNotificationProperty, changeNotificationProperty)
}

val digestIssueNotificationCase: NotificationCase
    get() = ServiceLocator.getBean("digestIssueNotificationCase") as NotificationCase
