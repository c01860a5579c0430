/*
 * Copies a given phase string, null included, into the phase field of a
 * DuplicateSearchProgressJSON.
 */
package jetbrains.jetpass.rest.duplicate.user

import jetbrains.jetpass.rest.dto.DuplicateSearchProgressJSON

internal object UserDuplicatesSerializersSearchProgressSerializerClosure1x1 : (DuplicateSearchProgressJSON, String?) -> Unit {
  override fun invoke(dto: DuplicateSearchProgressJSON, phase: String?) {
    dto.phase = phase
  }
}
