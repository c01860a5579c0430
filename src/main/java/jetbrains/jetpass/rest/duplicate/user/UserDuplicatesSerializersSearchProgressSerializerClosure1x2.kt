/*
 * Returns the presentation text of a SearchProgress's phase; the FieldQuery argument is ignored,
 * so every field selection yields the same string.
 */
package jetbrains.jetpass.rest.duplicate.user

import jetbrains.jetpass.dao.duplicate.user.SearchProgress
import jetbrains.mps.webr.rpc.rest.json.runtime.fieldQuery.FieldQuery

internal object UserDuplicatesSerializersSearchProgressSerializerClosure1x2 : (SearchProgress, FieldQuery) -> String? {
  override fun invoke(searchProgress: SearchProgress, it: FieldQuery): String? = searchProgress.phase.presentation
}
