/*
 * Registers the Zendesk entity listeners with the transient changes multiplexer once the service
 * locator calls onAfterInit. XdAgreement gets both the logging and acceptance listener and the
 * UUID listener. Ticket and user sharing info get only the UUID listener.
 */
package jetbrains.youtrack.zendesk.persistent.listeners

import jetbrains.exodus.entitystore.TransientChangesMultiplexer
import jetbrains.springframework.configuration.runtime.ServiceLocatorAdapter
import jetbrains.youtrack.zendesk.persistent.XdAgreement
import jetbrains.youtrack.zendesk.persistent.XdTicketSharingInfo
import jetbrains.youtrack.zendesk.persistent.XdUserSharingInfo
import kotlinx.dnq.listener.addListener
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Component

@Component
class ZendeskListeners : ServiceLocatorAdapter() {
  @Autowired
  lateinit var transientChangesMultiplexer: TransientChangesMultiplexer

  override fun onAfterInit() {
    transientChangesMultiplexer.addListener(XdAgreement, AgreementListener())
    transientChangesMultiplexer.addListener(XdAgreement, NewNHDListener())
    transientChangesMultiplexer.addListener(XdTicketSharingInfo, NewNHDListener())
    transientChangesMultiplexer.addListener(XdUserSharingInfo, NewNHDListener())
  }

  /**
   * The empty list names no services this component depends on.
   */
  override fun getDependeeNames(): List<String> = emptyList()
}
