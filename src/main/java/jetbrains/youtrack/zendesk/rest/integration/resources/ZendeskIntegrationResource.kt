/*
 * Resolves uuid strings to persisted agreement or ticket-sharing records, each lookup wrapped in
 * transactional and failing with a JAX-RS NotFoundException (HTTP 404) when nothing matches.
 */
package jetbrains.youtrack.zendesk.rest.integration.resources

import javax.ws.rs.NotFoundException

import jetbrains.youtrack.core.legacy.transactional
import jetbrains.youtrack.zendesk.persistent.XdAgreement
import jetbrains.youtrack.zendesk.persistent.XdTicketSharingInfo

import kotlinx.dnq.query.filter
import kotlinx.dnq.query.firstOrNull

interface ZendeskIntegrationResource {
  fun String.findAgreement(): XdAgreement {
    return transactional {
      // If several records share the uuid, the first match is returned.
      XdAgreement.filter { it.uuid eq this@findAgreement }.firstOrNull()
        ?: throw NotFoundException("Agreement with uuid [ $this ] not found.")
    }
  }

  fun String.findTicketSharing(): XdTicketSharingInfo {
    return transactional {
      // Same lookup as findAgreement, run against ticket-sharing records.
      XdTicketSharingInfo.filter { it.uuid eq this@findTicketSharing }.firstOrNull()
        ?: throw NotFoundException("Ticket with uuid [ $this ] not found.")
    }
  }
}
