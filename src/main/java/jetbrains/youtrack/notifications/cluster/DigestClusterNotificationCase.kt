/*
 * Defines a Spring-registered notification case for digests about a cluster of duplicate issues.
 * The case sits under the bean named "digestSchemeGroup" and uses a localized header. Its
 * per-channel template lists tell the framework which auxiliary templates the email and Jabber
 * bodies need. For previews, extendWithTestData walks the preview issue's duplicate cluster and
 * builds one test change per duplicate. It then fills the NotificationData properties, using the
 * cluster root as the issue and the first change for the sender. Both the persistable and
 * cumulative flags return true.
 */
package jetbrains.youtrack.notifications.cluster

import java.util.LinkedList
import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.api.notifications.AbstractNotificationCase
import jetbrains.youtrack.api.notifications.NotificationComponentType
import jetbrains.youtrack.api.notifications.NotificationData
import jetbrains.youtrack.api.notifications.NotificationDataProperty
import jetbrains.youtrack.api.notifications.NotificationGroup
import jetbrains.youtrack.api.notifications.NotificationHeader
import jetbrains.youtrack.api.notifications.NotificationTemplateDescriptor
import jetbrains.youtrack.api.notifications.headerNotificationProperty
import jetbrains.youtrack.api.notifications.issueNotificationProperty
import jetbrains.youtrack.api.notifications.previewTestDataBuilder
import jetbrains.youtrack.api.notifications.recipientNotificationProperty
import jetbrains.youtrack.api.notifications.senderNotificationProperty
import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.event.persistent.getRealEventsDirect
import jetbrains.youtrack.notifications.data.IssueEntityAdapter
import jetbrains.youtrack.notifications.data.change.NotificationChangeAdapter
import jetbrains.youtrack.notifications.main.changeNotificationProperty
import jetbrains.youtrack.notifications.main.changesNotificationProperty
import jetbrains.youtrack.notifications.main.createTestChange
import jetbrains.youtrack.notifications.main.createTestReason
import jetbrains.youtrack.notifications.main.onlyViaDuplicateNotificationProperty
import jetbrains.youtrack.notifications.main.reasonNotificationProperty
import jetbrains.youtrack.notifications.sending.NotificationHeaderImpl
import jetbrains.youtrack.service.issueDuplicateService
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.isEmpty
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.beans.factory.annotation.Qualifier
import org.springframework.stereotype.Component

@Component("digestClusterNotificationCase")
class DigestClusterNotificationCase : AbstractNotificationCase(
        "cluster_digest",
        "NotificationTemplates.Cluster_digest_title",
        "NotificationTemplates.Cluster_digest_description"
) {

    /**
     * These five descriptors are resolved by qualifier name and are read only in
     * requiresTemplates. Being lateinit, they throw if read before injection.
     */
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
     * Email bodies need the header, events and footer templates in that order. Jabber bodies need
     * the overview and reason templates. Any other component type requires none.
     */
    override fun requiresTemplates(type: NotificationComponentType): List<NotificationTemplateDescriptor> =
            when (type) {
                NotificationComponentType.EMAIL_BODY -> listOf(
                        auxiliaryTemplateIssueHeader,
                        auxiliaryTemplateEvents,
                        auxiliaryTemplateFooter
                )
                NotificationComponentType.JABBER_BODY -> listOf(
                        auxiliaryTemplateDigestOverviewJabber,
                        auxiliaryTemplateReasonJabber
                )
                else -> emptyList()
            }

    /**
     * The group is looked up on every access rather than injected. The nullable cast passes a null
     * lookup result through as null.
     */
    override val parent: NotificationGroup?
        get() = ServiceLocator.getBean("digestSchemeGroup") as NotificationGroup?

    override val header: NotificationHeader
        get() = CLUSTER_UPDATED

    /**
     * Throws IllegalArgumentException before touching data if the preview issue is not in a
     * duplicate cluster or any duplicate has no real events. For a cluster of three issues,
     * changes ends up with three entries in the cluster's iteration order.
     */
    override fun extendWithTestData(data: NotificationData, recipient: XdUser) {
        val issue = previewTestDataBuilder.issue
        val duplicatesService = issueDuplicateService
        if (!duplicatesService.isInDuplicateCluster(issue)) {
            throw IllegalArgumentException(localizer.localizedMsg("NotificationTemplates.test.issue_is_not_in_duplicate_cluster", issue.idReadable))
        }
        val changes = LinkedList<NotificationChangeAdapter>()
        duplicatesService.getDuplicateCluster(issue).asSequence().forEach { duplicate ->
            val events = duplicate.getRealEventsDirect()
            // The check runs per duplicate, so one duplicate without events aborts the whole
            // preview even if the others have events.
            if (events.isEmpty) {
                throw IllegalArgumentException(localizer.localizedMsg("NotificationTemplates.test.issue_has_no_events", duplicate.idReadable))
            }
            changes.add(createTestChange(duplicate))
        }
        // first() throws NoSuchElementException if the cluster query yields no issues, despite the
        // membership check above.
        val firstChange = changes.first()
        // The issue property holds the cluster root, not the preview issue, while the reason below
        // still uses the preview issue's id.
        val clusterRootAdapter = duplicatesService.getRootDuplicate(issue)?.let { IssueEntityAdapter(it) }
                ?: throw IllegalArgumentException("Issue ${issue.idReadable} does not belong to the cluster of duplicates")
        data.set(issueNotificationProperty, clusterRootAdapter)
        // Stores the localized header string, not the header object.
        data.set(headerNotificationProperty, header.getValue())
        data.set(recipientNotificationProperty, recipient.entity)
        // The sender comes only from the first duplicate's change.
        data.set(senderNotificationProperty, firstChange.author)
        data.set(changeNotificationProperty, firstChange)
        data.set(changesNotificationProperty, changes)
        data.set(reasonNotificationProperty, createTestReason(recipient, issue.idReadable))
        data.set(onlyViaDuplicateNotificationProperty, true)
    }

    /**
     * Lists the seven properties that extendWithTestData sets. The header property is set there
     * but not listed here.
     */
    override val availableVariables: Set<NotificationDataProperty<*>>
        get() = setOf(
            senderNotificationProperty,
            recipientNotificationProperty,
            issueNotificationProperty,
            changeNotificationProperty,
            reasonNotificationProperty,
            onlyViaDuplicateNotificationProperty,
            changesNotificationProperty
    )

    override val isDataCumulative: Boolean
        get() = true

    companion object {
        /**
         * "UP_CL" is passed to the base header, while getValue is overridden so the localized text
         * is resolved on each call rather than once.
         */
        private val CLUSTER_UPDATED: NotificationHeader = object : NotificationHeaderImpl("UP_CL") {
            override fun getValue(): String =
                    localizer.localizedMsg("ClusterDigestNotification.Updated")
        }
    }
}
