/*
 * Defines the article_digest notification case as a Spring bean that hands out injected template
 * descriptors per output channel. Every template field has the same type,
 * NotificationTemplateDescriptor, so Spring matches each field to a bean by name. Renaming a field
 * or a bean breaks that wiring. The parent group, header, test data and variable set come from
 * getters, and the parent is fetched from the service locator on each read.
 */
package jetbrains.youtrack.article.notifications.main

import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.api.notifications.AbstractNotificationCase
import jetbrains.youtrack.api.notifications.NotificationComponentType
import jetbrains.youtrack.api.notifications.NotificationData
import jetbrains.youtrack.api.notifications.NotificationDataProperty
import jetbrains.youtrack.api.notifications.NotificationGroup
import jetbrains.youtrack.api.notifications.NotificationHeader
import jetbrains.youtrack.api.notifications.NotificationTemplateDescriptor
import jetbrains.youtrack.api.notifications.YouTrackNotificationHeader
import jetbrains.youtrack.api.notifications.senderNotificationProperty
import jetbrains.youtrack.api.notifications.recipientNotificationProperty
import jetbrains.youtrack.notifications.main.reasonNotificationProperty
import jetbrains.youtrack.notifications.main.changeNotificationProperty
import jetbrains.youtrack.notifications.main.lastNotificationNotificationProperty
import jetbrains.youtrack.core.persistent.user.XdUser

import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Component

@Component
class DigestArticleNotificationCase() : AbstractNotificationCase("article_digest", "NotificationTemplates.Article_digest_title", "NotificationTemplates.Article_digest_description") {

    @Autowired
    private lateinit var auxiliaryTemplateEvents : NotificationTemplateDescriptor

    @Autowired
    private lateinit var auxiliaryTemplateFooter : NotificationTemplateDescriptor

    @Autowired
    private lateinit var auxiliaryTemplateReasonJabber : NotificationTemplateDescriptor

    override
    val isDataPersistable : Boolean
        get() = true

    @Autowired
    private lateinit var auxiliaryTemplateArticleOverviewEmail : NotificationTemplateDescriptor

    @Autowired
    private lateinit var auxiliaryTemplateArticleHeader : NotificationTemplateDescriptor

    @Autowired
    private lateinit var auxiliaryTemplateArticleOverviewJabber : NotificationTemplateDescriptor

    override
    /**
     * Email bodies get four templates: article overview, article header, events and footer. Jabber
     * bodies get the article overview and the Jabber reason template. Any other component type
     * gets an empty list.
     */
    fun requiresTemplates(type: NotificationComponentType): List<NotificationTemplateDescriptor> {
        when (type) {
            NotificationComponentType.EMAIL_BODY -> return listOf(auxiliaryTemplateArticleOverviewEmail, auxiliaryTemplateArticleHeader, auxiliaryTemplateEvents, auxiliaryTemplateFooter)
            NotificationComponentType.JABBER_BODY -> return listOf(auxiliaryTemplateArticleOverviewJabber, auxiliaryTemplateReasonJabber)
            else -> return emptyList<NotificationTemplateDescriptor>()
        }
    }

    override
    /**
     * Looked up by name on each read rather than injected; the name is the default bean name of
     * DigestArticleGroup, and the nullable cast turns a null lookup into no parent.
     */
    val parent : NotificationGroup?
        get() = ServiceLocator.getBean("digestArticleGroup") as NotificationGroup?

    override
    val header : NotificationHeader
        get() = YouTrackNotificationHeader.UPDATED_ISSUE

    override
    /**
     * Creates a new builder for the given recipient on each call and lets it populate the supplied
     * data object.
     */
    fun extendWithTestData(data: NotificationData, recipient: XdUser) {
        DigestArticleTestDataBuilder(recipient).populate(data)
    }

    override
    /**
     * Builds a new set on each read holding the sender, recipient, reason, article, change and
     * last-notification properties.
     */
    val availableVariables : Set<NotificationDataProperty<*>>
        get() = setOf(senderNotificationProperty, recipientNotificationProperty,
        reasonNotificationProperty,
        articleNotificationProperty,
        changeNotificationProperty,
        lastNotificationNotificationProperty)
}
