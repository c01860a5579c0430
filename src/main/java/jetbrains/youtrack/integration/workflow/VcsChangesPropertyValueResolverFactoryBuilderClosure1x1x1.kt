/*
 * Access filter for VCS changes: true only when the currently logged-in user passes canAccess on
 * the given change.
 */
package jetbrains.youtrack.integration.workflow

import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.youtrack.integration.persistence.vcs.XdVcsChange

internal object VcsChangesPropertyValueResolverFactoryBuilderClosure1x1x1 : (XdVcsChange) -> Boolean {

    override fun invoke(pr: XdVcsChange) = pr.canAccess(xdLoggedInUser)
}
