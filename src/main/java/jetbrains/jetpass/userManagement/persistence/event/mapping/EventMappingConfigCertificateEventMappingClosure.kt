/*
 * Describes certificate entities for events, building on the shared UUID object mappings.
 */
package jetbrains.jetpass.userManagement.persistence.event.mapping

import jetbrains.jetpass.api.ssl.Certificate
import jetbrains.jetpass.userManagement.persistence.dnq.XdCertificate

internal object EventMappingConfigCertificateEventMappingClosure :
    (TypeDescriptorBuilder<XdCertificate, Certificate>) -> Unit {
  override fun invoke(builder: TypeDescriptorBuilder<XdCertificate, Certificate>) {
    builder.mapUUIDObject()
    // The certificate property is paired with getData, while the store link below gets no getter.
    builder.map(XdCertificate::certificate, Certificate::getData)
    builder.map(XdCertificate::store, null)
  }
}
