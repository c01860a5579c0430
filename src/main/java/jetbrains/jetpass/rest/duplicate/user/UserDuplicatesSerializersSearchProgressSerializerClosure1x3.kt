/*
 * Copies a given progress value, null included, into the progress field of a
 * DuplicateSearchProgressJSON.
 */
package jetbrains.jetpass.rest.duplicate.user

import jetbrains.jetpass.rest.dto.DuplicateSearchProgressJSON

internal object UserDuplicatesSerializersSearchProgressSerializerClosure1x3 : (DuplicateSearchProgressJSON, Int?) -> Unit {
  override fun invoke(dto: DuplicateSearchProgressJSON, progress: Int?) {
    dto.progress = progress
  }
}
