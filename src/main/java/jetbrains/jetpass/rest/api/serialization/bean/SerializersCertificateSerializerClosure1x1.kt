/*
 * Sets CertificateJSON.certificateType to the given nullable string, and null is assigned directly
 * with no default substituted.
 */
package jetbrains.jetpass.rest.api.serialization.bean

import jetbrains.jetpass.rest.dto.CertificateJSON

internal object SerializersCertificateSerializerClosure1x1: (CertificateJSON, String?) -> Unit {
  override fun invoke(json: CertificateJSON, value: String?) {
    json.certificateType = value
  }
}
