/*
 * Serves certificates through the generic mutable DAO resource and changes only the list call: its
 * metadata gains a disabled query parameter, and its handler passes that parameter's value on to
 * getAllItems.
 */
package jetbrains.jetpass.rest.api

import javax.servlet.http.HttpServletRequest
import javax.ws.rs.Path

import jetbrains.jetpass.api.ssl.Certificate
import jetbrains.jetpass.dao.api.ssl.CertificateDAO
import jetbrains.jetpass.oauth2.rest.security.OAuth
import jetbrains.jetpass.rest.api.metadata.RootResourceMetaData
import jetbrains.jetpass.rest.api.resource.BooleanQueryParam
import jetbrains.jetpass.rest.api.resource.MutableDAOResource
import jetbrains.jetpass.rest.api.resource.addQueryParam
import jetbrains.jetpass.rest.api.resource.get
import jetbrains.jetpass.rest.dto.CertificateJSON
import jetbrains.jetpass.sequence.Sequence

/**
 * Declared once at file level so the metadata and the handler use the same parameter.
 */
private val DISABLED_PARAM = BooleanQueryParam("disabled")

/**
 * Trusted certificates, as the certificate client reads and writes them; disabled ones are listed
 * only when the request asks for them.
 */
@Path("/certificates")
@OAuth
class CertificateDAOResource : MutableDAOResource<Certificate, CertificateJSON, CertificateDAO>() {
    override val dao: CertificateDAO get() = api.certificateDAO

    // The metadata from super is kept and only extended.
    override fun getMetaData(): RootResourceMetaData = super.getMetaData().apply {
        getAllMethod.addQueryParam(DISABLED_PARAM)
    }

    // request[DISABLED_PARAM] reads the parameter's value from the request.
    override fun CertificateDAO.getAll(request: HttpServletRequest): Sequence<Certificate> = getAllItems(request[DISABLED_PARAM])
}
