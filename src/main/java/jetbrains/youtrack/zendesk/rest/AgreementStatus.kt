/*
 * REST-facing enum wrapper backed by the persistent XdAgreementStatus entity through
 * entityDelegate.
 */
package jetbrains.youtrack.zendesk.rest

import jetbrains.charisma.main.entityDelegate
import jetbrains.youtrack.gaprest.db.util.EnumXdEntity
import jetbrains.youtrack.zendesk.persistent.XdAgreementStatus

open class AgreementStatus : EnumXdEntity() {
    override val xdEntity: XdAgreementStatus by entityDelegate()
}
