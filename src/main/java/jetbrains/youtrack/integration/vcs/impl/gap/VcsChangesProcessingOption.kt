/*
 * Exposes a VCS changes-processing option as an enum-like REST entity whose persistent state comes
 * from the XdVcsChangesProcessingOption delegate.
 */
package jetbrains.youtrack.integration.vcs.impl.gap

import jetbrains.charisma.main.entityDelegate
import jetbrains.youtrack.gaprest.db.util.EnumXdEntity
import jetbrains.youtrack.integration.vcs.persistence.XdVcsChangesProcessingOption

open class VcsChangesProcessingOption : EnumXdEntity() {
    override val xdEntity: XdVcsChangesProcessingOption by entityDelegate()
}
