/*
 * Wraps a stored pull request state record so it can be handled as an enum-like REST entity.
 */
package jetbrains.youtrack.integration.gap.vcs

import jetbrains.charisma.main.entityDelegate
import jetbrains.youtrack.gaprest.db.util.EnumXdEntity
import jetbrains.youtrack.integration.persistence.vcs.XdPullRequestState

open class PullRequestState : EnumXdEntity() {
    override val xdEntity: XdPullRequestState by entityDelegate()
}
