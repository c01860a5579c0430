/*
 * Returns the progress value of a SearchProgress as a nullable Int and does not use the FieldQuery
 * argument.
 */
package jetbrains.jetpass.rest.duplicate.user

import jetbrains.jetpass.dao.duplicate.user.SearchProgress
import jetbrains.mps.webr.rpc.rest.json.runtime.fieldQuery.FieldQuery

internal object UserDuplicatesSerializersSearchProgressSerializerClosure1x4 : (SearchProgress, FieldQuery) -> Int? {
  override fun invoke(searchProgress: SearchProgress, it: FieldQuery): Int? = searchProgress.progress
}
