/*
 * Exposes certificates from the remote service as a CertificateDAO by plugging CertificateClient
 * calls into the generic RemoteNamedMutableDAO. Create, update, delete, page fetch and single-item
 * fetch each forward to one client method. toJSON and newJSON turn domain items and bare ids into
 * CertificateJSON. Listing all items hides disabled certificates unless the caller asks for them.
 */
package jetbrains.jetpass.dao.remote.api.ssl

import jetbrains.jetpass.api.ssl.Certificate
import jetbrains.jetpass.client.BaseFilter
import jetbrains.jetpass.client.FieldPartial
import jetbrains.jetpass.client.accounts.CertificateClient
import jetbrains.jetpass.client.accounts.Partial
import jetbrains.jetpass.dao.api.ssl.CertificateDAO
import jetbrains.jetpass.dao.remote.api.RemoteNamedMutableDAO
import jetbrains.jetpass.rest.dto.CertificateJSON
import jetbrains.jetpass.sequence.Sequence
import jetbrains.mps.webr.rpc.rest.json.common.runtime.Page

class RemoteCertificateDAO(var client: CertificateClient) : RemoteNamedMutableDAO<Certificate, CertificateJSON, Partial.Certificate>(
  Partial.certificate(
    Partial.Certificate.ID,
    Partial.Certificate.ALIASES(),
    Partial.Certificate.NAME)), CertificateDAO {
  /**
   * The plain listing defaults to skipping disabled certificates.
   */
  override fun getAllItems(): Sequence<Certificate> = getAllItems(false)
  override fun getAllItems(withDisabled: Boolean): Sequence<Certificate> {
    val all = super.getAllItems()
    // Disabled items are dropped client-side from the full sequence the superclass returns.
    return if (withDisabled) all else all.filter { !it.isDisabled }
  }
  override fun filter(): BaseFilter<*> {
    // Page queries carry disabled(true), and getAllItems decides locally whether to keep disabled
    // entries.
    return CertificateClient.filter().disabled(true)
  }
  override fun doCreate(json: CertificateJSON, partial: FieldPartial<Partial.Certificate>): CertificateJSON {
    return client.createCertificate(json, partial)
  }
  override fun doUpdate(id: String, change: CertificateJSON) {
    client.updateCertificate(id, change)
  }
  override fun doDelete(id: String, successor: String?) {
    client.deleteCertificate(id)
  }
  override fun toJSON(item: Certificate): CertificateJSON {
    return CertificateJSON.wrap(item)
  }
  override fun newJSON(id: String): CertificateJSON {
    // Only the id is set, which is enough wherever a reference to an existing certificate is
    // needed.
    return CertificateJSON().apply {
      this.id = id
    }
  }
  override fun createPartial(fieldName: String): FieldPartial<Partial.Certificate> {
    return Partial.certificate(Partial.Certificate(fieldName))
  }
  override fun fetchPage(filter: BaseFilter<*>, partial: FieldPartial<Partial.Certificate>): Page<CertificateJSON> {
    return client.getCertificatePage(filter, partial)
  }
  override fun fetchItem(id: String, partial: FieldPartial<Partial.Certificate>): CertificateJSON? {
    return client.getCertificate(id, partial)
  }
}
