/*
 * Turns a VCS change into an EventRecreationStub, using its fetched time when set and otherwise
 * its created time, with the final stub argument always null.
 */
package jetbrains.youtrack.integration.event

import jetbrains.youtrack.event.refactoring.EventRecreationStub
import jetbrains.youtrack.integration.persistence.vcs.XdVcsChange

internal object EventRecreationHandlerVcsChangeStubsClosure : Function1<XdVcsChange, EventRecreationStub> {
    override operator fun invoke(vcsChange: XdVcsChange): EventRecreationStub {
        return EventRecreationStub(vcsChange.fetched ?: vcsChange.created, vcsChange.user, vcsChange.entity, vcsChange.issue, null)
    }
}
