/*
 * Sets CertificateInfoJSON.certificateType to the given nullable string, and null is assigned
 * directly with no default substituted.
 */
package jetbrains.jetpass.rest.api.serialization.bean

import jetbrains.jetpass.rest.dto.CertificateInfoJSON

internal object SerializersCertificateInfoSerializerClosure1x1: (CertificateInfoJSON, String?) -> Unit {
  override fun invoke(json: CertificateInfoJSON, value: String?) {
    json.certificateType = value
  }
}
