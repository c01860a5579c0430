/*
 * Exposes mailbox management over JMX: listing mailboxes, starting or cancelling a fetch, and
 * reading snapshots of mailboxes and seen messages. Each operation runs inside
 * transactionalInScope, finds the mailbox by exact URL through find, and converts entities to
 * descriptors before returning. An unknown URL or message id throws a RuntimeException.
 */
package jetbrains.youtrack.mailbox.management

import jetbrains.teamsys.dnq.runtime.queries.QueryOperations
import jetbrains.youtrack.api.webr.ContainerAware
import jetbrains.youtrack.api.webr.LocalScopedDelegate
import jetbrains.youtrack.core.annotations.LocalScoped
import jetbrains.youtrack.mailbox.fetch.mailboxLifecycle
import jetbrains.youtrack.mailbox.persistence.XdMailbox
import jetbrains.youtrack.mailbox.persistence.XdSeenMessage
import jetbrains.youtrack.mailbox.service.mailboxFetchService

import kotlinx.dnq.query.filter
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.query.toList
import kotlinx.dnq.toXd

import org.springframework.stereotype.Component

import webr.framework.controller.BeanContainer
import webr.framework.controller.WebLocalScope

@LocalScoped
@Component("MailboxHelpDesk")
class MailboxIntegrationTelemetry : ContainerAware, MailboxIntegrationTelemetryMXBean {

  override val container: BeanContainer = WebLocalScope.getContainer()

  override val mailboxes: List<MailboxDescriptor> by LocalScopedDelegate(MailboxIntegrationTelemetryMailboxesClosure2)

  override fun fetchStart(url: String) {
    transactionalInScope {
      mailboxFetchService.processAsync(find(url))
    }
  }

  override fun fetchCancel(url: String): Boolean {
    return transactionalInScope {
      mailboxLifecycle.cancel(find(url))
    }
  }

  override fun queryMailbox(url: String): MailboxDescriptorImpl {
    return transactionalInScope {
      find(url).toDescriptor()
    }
  }

  override fun querySeenMessage(id: String): SeenMessageDescriptorImpl {
    return transactionalInScope {
      XdSeenMessage.filter(MailboxIntegrationTelemetryQuerySeenMessageClosure1x1(id)).firstOrNull()?.toDescriptor()
        ?: throw RuntimeException("Could not find seen message $id in database")
    }
  }

  override fun querySeenMessages(url: String, take: Int): List<SeenMessageDescriptorImpl> {
    return transactionalInScope {
      // The seen messages are reversed, then the first take are kept. Of 10 messages, take 3 gives
      // the last three in stored order, returned in reverse.
      val reversedMessageEntities = QueryOperations.reverse(find(url).seenMessages.entityIterable)
      reversedMessageEntities.take(take).map {
        (it.toXd<XdSeenMessage>()).toDescriptor()
      }
    }
  }

  private fun find(url: String): XdMailbox {
    // Loads every mailbox and scans them in memory. If several share a URL, the first match wins.
    return XdMailbox.all().toList().firstOrNull { it.url == url }
      ?: throw RuntimeException("Could not find mailbox $url in database")
  }
}
