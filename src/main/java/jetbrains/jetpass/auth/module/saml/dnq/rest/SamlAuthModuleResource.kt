/*
 * Serves GET /samlauthmodules/{id}/metadata as application/samlmetadata+xml. It looks the module
 * up by uuid and concatenates the metadata XML, all inside one legacy transaction.
 */
package jetbrains.jetpass.auth.module.saml.dnq.rest

import javax.ws.rs.GET
import javax.ws.rs.NotFoundException
import javax.ws.rs.Path
import javax.ws.rs.PathParam
import javax.ws.rs.Produces
import jetbrains.jetpass.auth.module.dnq.authentication.AuthUrl
import jetbrains.jetpass.auth.module.saml.dnq.persistence.XdSamlAuthModule
import jetbrains.jetpass.dnq.legacyTransactional
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.filter
import kotlinx.dnq.query.firstOrNull
import org.apache.commons.lang.StringEscapeUtils

/**
 * The SAML 2.0 service provider metadata of one SAML auth module, for the identity provider to
 * import: the entity id and the assertion consumer service of the login flow.
 */
@Path("/samlauthmodules/{id}/metadata")
class SamlAuthModuleResource {
    @GET
    @Produces("application/samlmetadata+xml")
    fun getMetadata(@PathParam("id") id: String): String = legacyTransactional {
        // An unknown id answers 404 through NotFoundException instead of producing an empty
        // document.
        val module = XdSamlAuthModule.filter { it.uuid eq id }.firstOrNull() ?: throw NotFoundException()
        // The assertion consumer URL is derived from the module and the value of
        // AuthUrl.CURRENT_AUTH_URL at the time of the call. Both the entity id and this URL are
        // XML-escaped because they go into attribute values; an "&" in a query string becomes
        // "&amp;".
        val acsUrl = module.getAcsUrl(AuthUrl.CURRENT_AUTH_URL.get())
        "<md:EntityDescriptor xmlns:md=\"urn:oasis:names:tc:SAML:2.0:metadata\" entityID=\"${StringEscapeUtils.escapeXml(module.spEntityId)}\">" +
            "<md:SPSSODescriptor WantAssertionsSigned=\"true\" protocolSupportEnumeration=\"urn:oasis:names:tc:SAML:2.0:protocol\">" +
            "<md:AssertionConsumerService Binding=\"urn:oasis:names:tc:SAML:2.0:bindings:HTTP-POST\" Location=\"${StringEscapeUtils.escapeXml(acsUrl)}\" index=\"0\"/>" +
            "</md:SPSSODescriptor></md:EntityDescriptor>"
    }
}
