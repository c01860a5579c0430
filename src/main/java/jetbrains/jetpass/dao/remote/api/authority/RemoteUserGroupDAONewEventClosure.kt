/*
 * Maps a Change to its fieldName, as a one-argument function object.
 */
package jetbrains.jetpass.dao.remote.api.authority

import jetbrains.jetpass.api.event.Change

internal object RemoteUserGroupDAONewEventClosure : Function1<Change, String> {
    override fun invoke(it: Change): String = it.fieldName
}
