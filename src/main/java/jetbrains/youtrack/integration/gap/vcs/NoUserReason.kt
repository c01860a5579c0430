/*
 * Wraps a stored XdNoUserReason as a REST enum entity that adds one exposed field, the byte code.
 */
package jetbrains.youtrack.integration.gap.vcs

import jetbrains.charisma.main.entityDelegate
import jetbrains.gap.resource.metadata.byte
import jetbrains.youtrack.gaprest.db.util.EnumXdEntity
import jetbrains.youtrack.integration.persistence.XdNoUserReason

open class NoUserReason : EnumXdEntity() {
    override val xdEntity by entityDelegate<XdNoUserReason>()
    val code by byte()
}
