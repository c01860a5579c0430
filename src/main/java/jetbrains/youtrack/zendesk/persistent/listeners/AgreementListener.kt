/*
 * Reacts to synchronous updates of an agreement. A change of project or status field is written to
 * the security log with the integration's sender URL. A move from pending to accepted submits a
 * user action job that calls NHDRest in a transaction and sets the status back to pending if that
 * call throws.
 */
package jetbrains.youtrack.zendesk.persistent.listeners

import jetbrains.charisma.persistence.customfields.userActionJobContainer
import jetbrains.charisma.persistent.isReadonly
import jetbrains.youtrack.core.KSecurityLogging
import jetbrains.youtrack.core.legacy.transactional
import jetbrains.youtrack.zendesk.persistent.XdAgreement
import jetbrains.youtrack.zendesk.persistent.XdAgreementStatus
import jetbrains.youtrack.zendesk.rest.integration.NHDRest
import kotlinx.dnq.listener.XdEntityListener
import kotlinx.dnq.util.hasChanges

class AgreementListener : XdEntityListener<XdAgreement> {

  override fun updatedSync(old: XdAgreement, current: XdAgreement) {
    // When isReadonly() holds, nothing is logged and no job is submitted.
    if (isReadonly()) return
    if (old.hasChanges(XdAgreement::project)) {
      securityLogger.info { "integration with ${current.senderUrl} changed project: ${old.project?.name} -> ${current.project?.name}" }
    }
    if (old.hasChanges(XdAgreement::statusField)) {
      securityLogger.info { "integration with ${current.senderUrl} changed status field: ${old.statusField?.prototype
        ?.name} -> ${current.statusField?.prototype?.name}" }
    }
    // Only the pending-to-accepted transition starts the job, and any other status change does
    // nothing here.
    if (old.status == XdAgreementStatus.PENDING && current.status == XdAgreementStatus.ACCEPTED) {
      userActionJobContainer.submitJob("accept agreement", current) {
        transactional {
          try {
            NHDRest(current).putAgreement()
          } catch (e: Exception) {
            // roll the agreement back so that it can be accepted again
            logger.error("can't accept agreement", e)
            current.status = XdAgreementStatus.PENDING
          }
        }
      }
    }
  }

  /**
   * The companion supplies the securityLogger and logger used above.
   */
  companion object : KSecurityLogging()
}
