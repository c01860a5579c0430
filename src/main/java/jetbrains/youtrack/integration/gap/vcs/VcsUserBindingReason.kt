/*
 * Exposes a stored no-user reason as a REST entity: its id is its numeric code as a string, and
 * any caller may read it.
 */
package jetbrains.youtrack.integration.gap.vcs

import jetbrains.charisma.main.entityDelegate
import jetbrains.gap.resource.metadata.byte
import jetbrains.youtrack.gaprest.db.DatabaseEntity
import jetbrains.youtrack.integration.persistence.XdNoUserReason

open class VcsUserBindingReason : DatabaseEntity() {

    override val xdEntity: XdNoUserReason by entityDelegate()

    override val id: String get() = xdEntity.code.toString()

    val code: Byte by byte()

    override fun canAccess() = true
}
