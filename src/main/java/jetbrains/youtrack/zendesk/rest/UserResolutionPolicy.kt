/*
 * REST-facing enum wrapper backed by the persistent XdUserResolutionPolicy entity through
 * entityDelegate, like AgreementStatus.
 */
package jetbrains.youtrack.zendesk.rest

import jetbrains.charisma.main.entityDelegate
import jetbrains.youtrack.gaprest.db.util.EnumXdEntity
import jetbrains.youtrack.zendesk.persistent.XdUserResolutionPolicy

open class UserResolutionPolicy : EnumXdEntity() {
    override val xdEntity: XdUserResolutionPolicy by entityDelegate()
}
