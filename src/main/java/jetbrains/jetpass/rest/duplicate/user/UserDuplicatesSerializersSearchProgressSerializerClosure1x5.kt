/*
 * Assigns the given total, null included, to the total field of a DuplicateSearchProgressJSON.
 */
package jetbrains.jetpass.rest.duplicate.user

import jetbrains.jetpass.rest.dto.DuplicateSearchProgressJSON

internal object UserDuplicatesSerializersSearchProgressSerializerClosure1x5 : (DuplicateSearchProgressJSON, Int?) -> Unit {
  override fun invoke(dto: DuplicateSearchProgressJSON, total: Int?) {
    dto.total = total
  }
}
