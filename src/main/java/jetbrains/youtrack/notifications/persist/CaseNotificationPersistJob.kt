/*
 * Creates an XdUserNotification for one recipient of a notification case, then adds the merged
 * events to that recipient's subscription thread for the container. doPersist stops early if the
 * container is removed. It sets the recipient as temporary server principal and always unsets it
 * in finally. It creates the record only when the extension for the container's entity type
 * enables persistence.
 */
package jetbrains.youtrack.notifications.persist

import jetbrains.exodus.database.TransientEntity
import jetbrains.youtrack.api.events.EventMerge
import jetbrains.youtrack.api.notifications.NotificationCase
import jetbrains.youtrack.api.notifications.NotificationComponentType
import jetbrains.youtrack.api.notifications.NotificationData
import jetbrains.youtrack.api.time.systemTimeService
import jetbrains.youtrack.core.persistent.XdProjectDocument
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.security.principalManager
import jetbrains.youtrack.event.merge.DirectCumulativeEvent
import jetbrains.youtrack.notifications.analyzer.notificationFilters
import jetbrains.youtrack.notifications.analyzer.nonSilentPredicate
import jetbrains.youtrack.notifications.data.event.eventNotificationMapper
import jetbrains.youtrack.notifications.gaprest.templateRenderer
import jetbrains.youtrack.notifications.main.clusterRootNotificationProperty
import jetbrains.youtrack.notifications.main.reasonNotificationProperty
import jetbrains.youtrack.notifications.persistence.findSubscriptionExtension
import jetbrains.youtrack.notifications.persistence.findUserNotificationExtension
import jetbrains.youtrack.notifications.persistence.XdNotification
import jetbrains.youtrack.notifications.persistence.XdUserNotification

import kotlinx.dnq.XdEntity
import kotlinx.dnq.toXd

import mu.KLogging

abstract class CaseNotificationPersistJob(
    recipient: XdUser,
    sender: XdUser?,
    protected val case: NotificationCase,
    protected val data: NotificationData,
    protected val container: XdEntity?,
    protected val merge: EventMerge?,
    private val emailHeaders: Map<String, String>?
) : UserNotificationPersistJob(recipient, sender) {

    companion object : KLogging()

    /**
     * A log label such as [alias:idReadable:mergeId:senderXdId#recipientXdId]. The document id
     * appears only for an XdProjectDocument container and the merge id only with a merge. A
     * missing sender prints as ?-?.
     */
    override val contentInfo: String by lazy {
        buildString {
            append("[").append(case.header.getAlias()).append(":")
            (container as? XdProjectDocument)?.run { append(idReadable).append(":") }
            merge?.run { append(id).append(":") }
            append(sender?.xdId ?: "?-?").append("#").append(recipient.xdId)
            append("]")
        }
    }

    override val reasonInfo: String
        get() = "[${data[reasonNotificationProperty]}]"

    /**
     * Project context used for rendering; it is null unless the container is an XdProjectDocument.
     */
    protected val ctxProject: XdProject? get() = (container as? XdProjectDocument)?.project

    protected fun render(type: NotificationComponentType): String {
        val templateId = case.getTemplateId(type)
        return templateRenderer.render(data.rootMap, templateId, ctxProject)
    }

    override fun doPersist(): XdNotification? {
        container?.run {
            // The return leaves doPersist itself, since run is inline, so no principal is set and
            // nothing is written.
            if (container.isRemoved) {
                logger.warn { "$contentInfo: is not persisted, container was deleted" }
                return null
            }
        }

        // The local copy means a bare recipient inside the new block refers to this job's
        // recipient, not the entity's own property.
        val recipient = recipient
        return principalManager.run {
            try {
                setTemporaryServerPrincipal(recipient.entity)
                val now = systemTimeService.now
                val type = container?.entity?.type
                val extension = findUserNotificationExtension(type)
                // When this is false, no record is created, the thread is left alone and null is
                // returned.
                val persist = extension.isEnabledPersistentNotification()
                if (persist) {
                    XdUserNotification.new {
                        timestamp = now
                        this.recipient = recipient
                        sender = this@CaseNotificationPersistJob.sender
                        // The value is null when the cluster-root property or its adapted entity
                        // is absent.
                        cluster = data[clusterRootNotificationProperty]?.adaptedEntity?.toXd()
                        caseName = this@CaseNotificationPersistJob.case.name
                        setDecompressedHeaders(emailHeaders)

                        extension.writeContainer(this, container)
                        persistMetadata(this)
                        persistContent(this)
                    }.also {
                        // The thread is updated only after the record exists and only for a
                        // non-null container.
                        if (container != null) {
                            updateSubscriptionThread(container, recipient, now)
                        }
                    }
                } else {
                    null
                }
            } finally {
                unsetTemporaryServerPrincipal()
            }
        }
    }

    /**
     * Returns without touching any thread if there is no merge, any filter rejects the
     * subscription, or the data has no reason. In those cases findOrNewThread is never called.
     */
    private fun updateSubscriptionThread(container: XdEntity, recipient: XdUser, now: Long) {
        if (merge == null) {
            return
        }

        if (notificationFilters.any { it.rejectSubscription(container, recipient) }) {
            return
        }

        val reason = data[reasonNotificationProperty] ?: return
        val extension = findSubscriptionExtension(container)
        val thread = extension.findOrNewThread(recipient, container)
        // Only the first merged event decides whether the container was just created; with no
        // events the value is false.
        val containerCreated = merge.events.firstOrNull()?.let { extension.isContainerCreated(it) } ?: false

        // Silent cumulative events are skipped, and null or empty reasons add nothing. Every
        // remaining event must be a DirectCumulativeEvent for the cast to succeed.
        merge.cumulativeEvents.filter(nonSilentPredicate).forEach { cumulativeEvent ->
            eventNotificationMapper.findSubscriptionReasons(
                cumulativeEvent, reason, containerCreated
            )?.takeIf { it.isNotEmpty() }?.also { reasons ->
                with(cumulativeEvent as DirectCumulativeEvent) {
                    // Distinct events are dropped if their entity is removed or any filter rejects
                    // them for the recipient. The rest join the thread with the same reasons.
                    distinctEvents
                        .filter { !(it.entity as TransientEntity).isRemoved && notificationFilters.none { f -> f.rejectSubscription(it, recipient) } }
                        .forEach { event -> extension.addEventToThread(thread, event, reasons) }
                }
            }
        }

        // update last notification time
        thread.notified = maxOf(thread.notified, now)
    }
}
