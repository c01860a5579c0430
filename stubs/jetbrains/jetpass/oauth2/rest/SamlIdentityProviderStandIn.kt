/*
 * Stand-in, written for this program from its callers: the single sign-on address of this server as a SAML 2.0
 * identity provider, which is in no file of the program. A service provider's AuthnRequest (the HTTP-Redirect binding:
 * deflated and encoded) is read through SAMLRequestReaderImpl (the registered service provider of its issuer, the
 * default NameID format) and answered for the signed-in user (the caller that OAuthResourceFilter found) with
 * SAMLHTMLResponse's page, which posts a Response to the service provider's assertion consumer address: one assertion
 * of the user's NameID and the attributes that the service provider names, signed with the identity provider's key.
 */
package jetbrains.jetpass.oauth2.rest

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.security.cert.X509Certificate
import java.time.Instant
import java.time.temporal.ChronoUnit
import java.util.Base64
import java.util.UUID
import java.util.zip.Inflater
import java.util.zip.InflaterInputStream
import javax.ws.rs.BadRequestException
import javax.ws.rs.GET
import javax.ws.rs.NotAuthorizedException
import javax.ws.rs.Path
import javax.ws.rs.QueryParam
import javax.ws.rs.core.Response
import javax.xml.crypto.dsig.CanonicalizationMethod
import javax.xml.crypto.dsig.DigestMethod
import javax.xml.crypto.dsig.SignatureMethod
import javax.xml.crypto.dsig.Transform
import javax.xml.crypto.dsig.XMLSignatureFactory
import javax.xml.crypto.dsig.dom.DOMSignContext
import javax.xml.crypto.dsig.spec.C14NMethodParameterSpec
import javax.xml.crypto.dsig.spec.TransformParameterSpec
import javax.xml.parsers.DocumentBuilderFactory
import javax.xml.transform.TransformerFactory
import javax.xml.transform.dom.DOMSource
import javax.xml.transform.stream.StreamResult
import jetbrains.jetpass.api.authority.User
import jetbrains.jetpass.dnq.legacyTransactional
import jetbrains.jetpass.oauth2.rest.security.OAuth
import jetbrains.jetpass.rest.saml.SAMLConstants
import jetbrains.jetpass.rest.saml.SAMLRequestReaderImpl
import jetbrains.jetpass.rest.saml.html.SAMLHTMLResponse
import jetbrains.jetpass.saml.api.dao.IdentityProviderMetadataDAO
import jetbrains.jetpass.saml.api.dao.ServiceProviderMetadataDAO
import jetbrains.jetpass.saml.impl.xd.XdIdentityProviderMetadata
import jetbrains.jetpass.saml.response.SupportedNameIdType
import jetbrains.jetpass.service.api.HubPrincipalManager
import jetbrains.jetpass.spring.SpringUtils
import jetbrains.jetpass.userManagement.persistence.dnq.XdUser
import kotlinx.dnq.query.asSequence
import org.apache.commons.lang.StringEscapeUtils
import org.w3c.dom.Document
import org.w3c.dom.Element

private const val PROTOCOL_NS = "urn:oasis:names:tc:SAML:2.0:protocol"
private const val ASSERTION_NS = "urn:oasis:names:tc:SAML:2.0:assertion"

@Path("/saml2/sso")
@OAuth
class SamlIdentityProviderStandIn {
    private val identityProviderMetadataDAO: IdentityProviderMetadataDAO by SpringUtils.bean()
    private val serviceProviderMetadataDAO: ServiceProviderMetadataDAO by SpringUtils.bean()
    private val hubPrincipalManager: HubPrincipalManager by SpringUtils.bean()

    @GET
    fun answer(@QueryParam(SAMLConstants.SAML_REQUEST) samlRequest: String?, @QueryParam(SAMLConstants.RELAY_STATE) relayState: String?): Response = legacyTransactional {
        val user = (hubPrincipalManager.getCurrentPrincipal() as? User)?.let { XdUser.resolve(it.id) } ?: throw NotAuthorizedException("Sign in first", "Bearer")
        val request = parse(InflaterInputStream(ByteArrayInputStream(Base64.getMimeDecoder().decode(samlRequest ?: throw BadRequestException("No SAMLRequest"))), Inflater(true))).documentElement
        val reader = SAMLRequestReaderImpl(identityProviderMetadataDAO.get(), serviceProviderMetadataDAO, hubPrincipalManager)
        val issuer = child(request, ASSERTION_NS, "Issuer")?.textContent?.trim() ?: throw BadRequestException("The request names no issuer")
        val provider = reader.resolveServiceProvider(issuer) ?: throw BadRequestException("Unknown service provider $issuer")
        val acs = provider.assertionConsumerUrl ?: throw BadRequestException("The service provider has no assertion consumer address")
        val format = child(request, PROTOCOL_NS, "NameIDPolicy")?.getAttribute("Format")?.ifEmpty { null } ?: reader.getDefaultNameIDFormat()
        val email = user.profile.email?.email ?: user.details.asSequence().mapNotNull { it.email?.email }.firstOrNull()
        val nameId = if (format == SupportedNameIdType.EMAIL.uri) email ?: user.login else user.login
        val idp = XdIdentityProviderMetadata.instance
        val attributes = listOf(provider.loginAttributeName to user.login, provider.fullNameAttributeName to user.visibleName, provider.emailAttributeName to email)
            .filter { it.first != null && it.second != null }
            .joinToString("") { "<saml:Attribute Name=\"${xml(it.first)}\"><saml:AttributeValue>${xml(it.second)}</saml:AttributeValue></saml:Attribute>" }
        val now = Instant.now().truncatedTo(ChronoUnit.SECONDS)
        val inResponseTo = xml(request.getAttribute("ID"))
        val assertionId = "_" + UUID.randomUUID()
        val response = parse(ByteArrayInputStream(("<samlp:Response xmlns:samlp=\"$PROTOCOL_NS\" xmlns:saml=\"$ASSERTION_NS\" ID=\"_${UUID.randomUUID()}\"" +
            " Version=\"2.0\" IssueInstant=\"$now\" Destination=\"${xml(acs)}\" InResponseTo=\"$inResponseTo\">" +
            "<saml:Issuer>${xml(idp.samlEntityID)}</saml:Issuer>" +
            "<samlp:Status><samlp:StatusCode Value=\"urn:oasis:names:tc:SAML:2.0:status:Success\"/></samlp:Status>" +
            "<saml:Assertion ID=\"$assertionId\" Version=\"2.0\" IssueInstant=\"$now\"><saml:Issuer>${xml(idp.samlEntityID)}</saml:Issuer>" +
            "<saml:Subject><saml:NameID Format=\"${xml(format)}\">${xml(nameId)}</saml:NameID>" +
            "<saml:SubjectConfirmation Method=\"urn:oasis:names:tc:SAML:2.0:cm:bearer\"><saml:SubjectConfirmationData" +
            " InResponseTo=\"$inResponseTo\" Recipient=\"${xml(acs)}\" NotOnOrAfter=\"${now.plusSeconds(300)}\"/></saml:SubjectConfirmation></saml:Subject>" +
            "<saml:Conditions NotBefore=\"${now.minusSeconds(60)}\" NotOnOrAfter=\"${now.plusSeconds(300)}\">" +
            "<saml:AudienceRestriction><saml:Audience>${xml(issuer)}</saml:Audience></saml:AudienceRestriction></saml:Conditions>" +
            "<saml:AuthnStatement AuthnInstant=\"$now\"><saml:AuthnContext><saml:AuthnContextClassRef>" +
            "urn:oasis:names:tc:SAML:2.0:ac:classes:unspecified</saml:AuthnContextClassRef></saml:AuthnContext></saml:AuthnStatement>" +
            (if (attributes.isEmpty()) "" else "<saml:AttributeStatement>$attributes</saml:AttributeStatement>") +
            "</saml:Assertion></samlp:Response>").toByteArray()))
        sign(response, assertionId, idp)
        val bytes = ByteArrayOutputStream().also { TransformerFactory.newInstance().newTransformer().transform(DOMSource(response), StreamResult(it)) }
        SAMLHTMLResponse().build(acs, Base64.getEncoder().encodeToString(bytes.toByteArray()), relayState)
    }

    /** Signs the assertion (enveloped, exclusive canonical form) with the identity provider's key and names its certificate. */
    private fun sign(response: Document, assertionId: String, idp: XdIdentityProviderMetadata) {
        val (key, certificate) = idp.key?.keyPair ?: throw BadRequestException("The identity provider has no key")
        val assertion = response.getElementsByTagNameNS(ASSERTION_NS, "Assertion").item(0) as Element
        assertion.setIdAttribute("ID", true)
        val factory = XMLSignatureFactory.getInstance("DOM")
        val transforms = listOf(factory.newTransform(Transform.ENVELOPED, null as TransformParameterSpec?),
            factory.newTransform(CanonicalizationMethod.EXCLUSIVE, null as TransformParameterSpec?))
        val reference = factory.newReference("#$assertionId", factory.newDigestMethod(DigestMethod.SHA256, null), transforms, null, null)
        val signedInfo = factory.newSignedInfo(factory.newCanonicalizationMethod(CanonicalizationMethod.EXCLUSIVE, null as C14NMethodParameterSpec?),
            factory.newSignatureMethod(if (key.algorithm == "EC") SignatureMethod.ECDSA_SHA256 else SignatureMethod.RSA_SHA256, null), listOf(reference))
        val keyInfo = factory.keyInfoFactory.let { it.newKeyInfo(listOf(it.newX509Data(listOf(certificate as X509Certificate)))) }
        factory.newXMLSignature(signedInfo, keyInfo).sign(DOMSignContext(key, assertion, child(assertion, ASSERTION_NS, "Subject")))
    }

    private fun child(parent: Element, namespace: String, name: String): Element? {
        var node = parent.firstChild
        while (node != null) {
            if (node is Element && node.namespaceURI == namespace && node.localName == name) return node
            node = node.nextSibling
        }
        return null
    }

    private fun parse(input: InputStream): Document = DocumentBuilderFactory.newInstance().apply {
        isNamespaceAware = true
        setFeature("http://apache.org/xml/features/disallow-doctype-decl", true)
    }.newDocumentBuilder().parse(input)

    private fun xml(value: String?) = StringEscapeUtils.escapeXml(value)
}
