/*
 * REST client for certificates under rootResource/certificates: create, page, fetch by id, update
 * and delete. Every call sends the token of tokenHolder, or none when it is null. The nested
 * Filter adds query parameters to a page request, and Page maps the page body.
 */
package jetbrains.jetpass.client.accounts

import com.intellij.hub.auth.oauth2.consumer.TokenHolder

import javax.ws.rs.WebApplicationException
import javax.ws.rs.client.Entity
import javax.ws.rs.client.WebTarget
import javax.ws.rs.core.Response
import javax.xml.bind.annotation.XmlAccessType
import javax.xml.bind.annotation.XmlAccessorType
import javax.xml.bind.annotation.XmlElement

import jetbrains.jetpass.client.BaseFilter
import jetbrains.jetpass.client.FieldPartial
import jetbrains.jetpass.rest.dto.CertificateJSON
import jetbrains.mps.webr.rpc.rest.json.common.runtime.BasePage

/**
 * Trusted certificates: #/certificates (Certificate) - /#/ ([CertificateJSON.id]).
 */
class CertificateClient(rootResource: WebTarget, val tokenHolder: TokenHolder<*>? = null) {
  /**
   * Every request in this class starts from this target.
   */
  val resource = rootResource.path("certificates")

  /**
   * By default the server is asked to return only the new certificate's id.
   */
  fun createCertificate(newCertificate: CertificateJSON,
                        partial: FieldPartial<Partial.Certificate>? = Partial.certificate(Partial.Certificate.ID)): CertificateJSON = resource
    .fieldsParam(partial).requestJSON().authenticate(tokenHolder).post(Entity.json(newCertificate), CertificateJSON::class.java)

  /**
   * The filter adds the paging parameters. Whether the total is requested is passed to
   * fieldsParam, and is false when there is no filter.
   */
  fun getCertificatePage(filter: BaseFilter<*>? = null,
                         partial: FieldPartial<Partial.Certificate>? = Partial.certificate(Partial.Certificate.ID)): Page = resource
    .pageParams(filter)
    .fieldsParam(partial, filter?.isTotalRequested ?: false).requestJSON().authenticate(tokenHolder).get(Page::class.java)

  /**
   * Answers null for a certificate that does not exist, instead of throwing.
   */
  fun getCertificate(certificateId: String,
                     partial: FieldPartial<Partial.Certificate>? = Partial.certificate(Partial.Certificate.ID)): CertificateJSON? = try {
    resource.byProperty(null).id(certificateId)
      .fieldsParam(partial).requestJSON().authenticate(tokenHolder).get(CertificateJSON::class.java)
  }
  catch (ex: WebApplicationException) {
    // Only 404 becomes null; every other error status is rethrown to the caller.
    if (ex.response.status != Response.Status.NOT_FOUND.statusCode) throw ex
    null
  }

  fun updateCertificate(certificateId: String, patch: CertificateJSON) {
    resource.updateResource(certificateId, patch, tokenHolder)
  }

  fun deleteCertificate(certificateId: String) {
    resource.deleteResource(certificateId, null, tokenHolder)
  }

  class Filter : BaseFilter<Filter>() {
    /**
     * Adds the "disabled" query parameter and returns the filter so calls can be chained.
     */
    fun disabled(disabled: Boolean?): Filter = addParameter("disabled", disabled)
  }

  @XmlAccessorType(XmlAccessType.FIELD)
  class Page : BasePage<CertificateJSON>() {
    /**
     * With field access, JAXB fills this private field from the "certificates" element; a body
     * without it leaves null.
     */
    @XmlElement(name = "certificates")
    private var _certificates: List<CertificateJSON>? = null

    /**
     * A missing element reads as an empty list, never null.
     */
    val certificates: List<CertificateJSON>
      get() = _certificates.orEmpty()

    /**
     * BasePage reads its items from the same field, so both views always agree.
     */
    override fun getItems(): List<CertificateJSON> = _certificates.orEmpty()
  }

  companion object {
    /**
     * JvmStatic lets Java callers write CertificateClient.filter() without going through
     * Companion.
     */
    @JvmStatic
    fun filter(): Filter = Filter()
  }
}
