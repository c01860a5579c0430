/*
 * Implements the service provider side of SAML 2.0 login in two steps that share one flow State.
 * start builds an AuthnRequest, stores its ID in the State, deflates and encodes it, and redirects
 * the browser to the module URL with the state id as RelayState. When the identity provider posts
 * back, restoreState finds the State again from RelayState. authenticate then decodes and parses
 * the SAMLResponse and checks, in order, the status, InResponseTo, the single assertion, the
 * signatures, the issuer and the conditions, before mapping NameID and the configured attributes
 * into SamlUserDetailsImpl. start must run first for a State, because authenticate reads the
 * request ID it stored, and every failed check throws the exception built by invalid.
 */
package jetbrains.jetpass.auth.module.saml.dnq.persistence

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.net.URI
import java.net.URLEncoder
import java.security.MessageDigest
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import java.time.Instant
import java.util.Base64
import java.util.UUID
import java.util.zip.Deflater
import java.util.zip.DeflaterOutputStream
import javax.servlet.http.HttpServletRequest
import javax.ws.rs.core.Response
import javax.xml.crypto.dsig.Reference
import javax.xml.crypto.dsig.XMLSignature
import javax.xml.crypto.dsig.XMLSignatureFactory
import javax.xml.crypto.dsig.dom.DOMValidateContext
import javax.xml.parsers.DocumentBuilderFactory
import jetbrains.jetpass.auth.module.dnq.authentication.AuthUrl
import jetbrains.jetpass.auth.module.dnq.authentication.AuthenticationException
import jetbrains.jetpass.auth.module.dnq.authentication.FederatedAuthenticationHandler
import jetbrains.jetpass.auth.module.dnq.authentication.ServletRequestCredentials
import jetbrains.jetpass.auth.module.dnq.authentication.State
import jetbrains.jetpass.auth.module.saml.api.SamlUserDetailsImpl
import jetbrains.jetpass.auth.module.saml.rest.client.api.SamlUserDetails
import jetbrains.jetpass.dao.dnq.api.JetPassDAOContainer
import jetbrains.jetpass.pojo.api.authority.profile.EmailContactImpl
import org.apache.commons.lang.StringEscapeUtils
import org.w3c.dom.Document
import org.w3c.dom.Element

/**
 * requestId is persisted directly in the flow [State].
 */
private var State.requestId: String? by State.Attribute<String?> { null }

/**
 * These namespace URIs are used both to write the request and to match elements by namespace and
 * local name in the response.
 */
private const val PROTOCOL_NS = "urn:oasis:names:tc:SAML:2.0:protocol"
private const val ASSERTION_NS = "urn:oasis:names:tc:SAML:2.0:assertion"

/**
 * Service provider side of SAML 2.0 web browser SSO: the AuthnRequest goes to the identity
 * provider (the module's server URL) by the HTTP-Redirect binding, the signed Response comes back
 * to the assertion consumer service by HTTP-POST.
 */
class SamlFederatedAuthenticationHandler(
    val authModule: XdSamlAuthModule,
    val container: JetPassDAOContainer
) : FederatedAuthenticationHandler<SamlUserDetails> {

    override fun start(request: HttpServletRequest, state: State, stateId: String, authUrl: AuthUrl): Response {
        // The "_" prefix keeps the ID a valid XML ID, which may not begin with a digit, as a UUID
        // can.
        val requestId = "_" + UUID.randomUUID()
        // Kept so that authenticate can match the response's InResponseTo against this exact
        // request.
        state.requestId = requestId
        val serverUrl = authModule.url
        val authnRequest = "<samlp:AuthnRequest xmlns:samlp=\"$PROTOCOL_NS\" xmlns:saml=\"$ASSERTION_NS\"" +
            " ID=\"$requestId\" Version=\"2.0\" IssueInstant=\"${Instant.now()}\" Destination=\"${xml(serverUrl)}\"" +
            " ProtocolBinding=\"urn:oasis:names:tc:SAML:2.0:bindings:HTTP-POST\"" +
            " AssertionConsumerServiceURL=\"${xml(authModule.getAcsUrl(authUrl))}\">" +
            "<saml:Issuer>${xml(authModule.spEntityId)}</saml:Issuer></samlp:AuthnRequest>"
        // A module URL that already carries a query gets its parameters joined with "&". For
        // example, "sso?x=1" becomes "sso?x=1&SAMLRequest=...".
        val separator = if (serverUrl.contains('?')) "&" else "?"
        // Answers with 303 See Other. SAMLRequest is deflated, then Base64, then URL-encoded, and
        // RelayState carries stateId back for restoreState.
        return Response.seeOther(URI.create(serverUrl + separator + "SAMLRequest=" + url(deflate(authnRequest)) + "&RelayState=" + url(stateId))).build()
    }

    override fun restoreState(request: HttpServletRequest, authUrl: AuthUrl, restoreState: (String) -> State?): State? {
        // Yields null when the post has no RelayState or restoreState knows no State for it.
        return request.getParameter("RelayState")?.let { restoreState(it) }
    }

    override fun getReturnUri(authUrl: AuthUrl): URI = URI.create(authModule.getAcsUrl(authUrl))

    override fun authenticate(credentials: ServletRequestCredentials): SamlUserDetails? {
        // The MIME decoder accepts Base64 split across lines, as posted form values may be.
        val encoded = credentials.request.getParameter("SAMLResponse") ?: throw invalid("the request holds no SAMLResponse")
        val document = parse(Base64.getMimeDecoder().decode(encoded))
        val response = document.documentElement
        if (response.namespaceURI != PROTOCOL_NS || response.localName != "Response") throw invalid("not a SAML response")
        // child passes null through, so a missing Status or StatusCode leaves status null, and the
        // next check fails with "answered null".
        val status = child(child(response, PROTOCOL_NS, "Status"), PROTOCOL_NS, "StatusCode")?.getAttribute("Value")
        if (status != "urn:oasis:names:tc:SAML:2.0:status:Success") throw invalid("the identity provider answered $status")
        val requestId = credentials.state.requestId
        // A response without InResponseTo skips this comparison. One that has it must equal the ID
        // stored by start, so a State without a stored ID rejects it.
        if (response.hasAttribute("InResponseTo") && response.getAttribute("InResponseTo") != requestId) {
            throw invalid("the response answers another request")
        }
        // The search covers the whole document, nested elements included; zero assertions or more
        // than one are rejected.
        val assertion = document.getElementsByTagNameNS(ASSERTION_NS, "Assertion").let {
            if (it.length != 1) throw invalid("the response must hold one assertion") else it.item(0) as Element
        }
        // The signature is checked before any content of the assertion is read or trusted for
        // issuer, time or subject.
        verifySignature(document, response, assertion)
        if (child(assertion, ASSERTION_NS, "Issuer")?.textContent?.trim() != authModule.idpEntityId) throw invalid("the assertion comes from another identity provider")
        checkConditions(assertion)

        // NameID is the only required subject data; every attribute below may be absent and then
        // stays null.
        val nameId = child(child(assertion, ASSERTION_NS, "Subject"), ASSERTION_NS, "NameID")?.textContent?.trim()
            ?: throw invalid("the assertion names no subject")
        val attributes = attributes(assertion)
        val module = authModule
        val firstAndLast = listOfNotNull(attribute(attributes, module.firstNameAttributeName), attribute(attributes, module.lastNameAttributeName))
        return SamlUserDetailsImpl().apply {
            this.nameId = nameId
            login = attribute(attributes, module.loginAttributeName)
            // The full-name attribute wins. Otherwise the first and last names are joined, so
            // "Ann" with no last name gives "Ann", and neither gives "", which becomes null.
            fullName = attribute(attributes, module.fullNameAttributeName) ?: firstAndLast.joinToString(" ").ifEmpty { null }
            // Email is set only when its attribute is configured and present, with the verified
            // flag taken from the module.
            setEmail(attribute(attributes, module.emailAttributeName)?.let { EmailContactImpl(it, module.isEmailVerified) })
            setAuthModule(container.authModuleDAO.wrapEntity(module))
        }
    }

    /**
     * Each signature must be made with the certificate whose fingerprint the module holds, and
     * one of them must cover the assertion, directly or through the whole response.
     */
    private fun verifySignature(document: Document, response: Element, assertion: Element) {
        // Registering ID as an ID attribute lets the signature library resolve "#id" references in
        // the DOM; without it the reference lookup fails.
        response.setIdAttribute("ID", true)
        assertion.setIdAttribute("ID", true)
        val signatures = document.getElementsByTagNameNS(XMLSignature.XMLNS, "Signature")
        var covered = false
        for (i in 0 until signatures.length) {
            val element = signatures.item(i) as Element
            val certificate = certificate(element)
            // The configured fingerprint loses colons and spaces and is compared ignoring case
            // with the lowercase hex digest, so "AB:CD" matches "abcd".
            if (!fingerprint(certificate).equals(authModule.certificateFingerprint.replace(":", "").replace(" ", ""), true)) {
                throw invalid("the response is signed with an unknown certificate")
            }
            // The key comes from the embedded certificate, which has just matched the configured
            // fingerprint.
            val context = DOMValidateContext(certificate.publicKey, element)
            val signature = XMLSignatureFactory.getInstance("DOM").unmarshalXMLSignature(context)
            if (!signature.validate(context)) throw invalid("the signature of the response is not valid")
            val parent = element.parentNode
            // Only a signature that sits directly in the assertion or response and references that
            // element's ID marks the assertion as covered.
            if ((parent == assertion || parent == response) && signature.signedInfo.references.any { (it as Reference).uri == "#" + (parent as Element).getAttribute("ID") }) {
                covered = true
            }
        }
        // A document with no Signature elements reaches here with covered still false.
        if (!covered) throw invalid("the assertion is not signed")
    }

    private fun certificate(signature: Element): X509Certificate {
        // Takes the first X509Certificate anywhere under the signature, Base64 possibly split
        // across lines.
        val data = signature.getElementsByTagNameNS(XMLSignature.XMLNS, "X509Certificate").item(0)?.textContent
            ?: throw invalid("the signature holds no certificate")
        return CertificateFactory.getInstance("X.509")
            .generateCertificate(ByteArrayInputStream(Base64.getMimeDecoder().decode(data))) as X509Certificate
    }

    /**
     * The digest algorithm name comes from the module, and each byte becomes two lowercase hex
     * digits.
     */
    private fun fingerprint(certificate: X509Certificate): String =
        MessageDigest.getInstance(authModule.certificateFingerprintAlgorithm).digest(certificate.encoded)
            .joinToString("") { "%02x".format(it) }

    private fun checkConditions(assertion: Element) {
        // Without Conditions, no time window or audience is checked.
        val conditions = child(assertion, ASSERTION_NS, "Conditions") ?: return
        val now = Instant.now()
        // NotBefore is inclusive and NotOnOrAfter exclusive, with no clock skew allowance.
        // Instant.parse throws on times that are not ISO-8601 instants.
        if (conditions.hasAttribute("NotBefore") && now.isBefore(Instant.parse(conditions.getAttribute("NotBefore")))) throw invalid("the assertion is not valid yet")
        if (conditions.hasAttribute("NotOnOrAfter") && !now.isBefore(Instant.parse(conditions.getAttribute("NotOnOrAfter")))) throw invalid("the assertion has expired")
        val audiences = conditions.getElementsByTagNameNS(ASSERTION_NS, "Audience")
        // With no Audience the assertion passes; otherwise at least one trimmed Audience must
        // equal spEntityId.
        if (audiences.length > 0 && (0 until audiences.length).none { audiences.item(it).textContent.trim() == authModule.spEntityId }) {
            throw invalid("the assertion is meant for another service provider")
        }
    }

    /**
     * The first value of each attribute, by attribute name.
     */
    private fun attributes(assertion: Element): Map<String, String> {
        val attributes = assertion.getElementsByTagNameNS(ASSERTION_NS, "Attribute")
        // Only the first AttributeValue child counts, attributes without one are dropped, and
        // toMap keeps the last of duplicate names.
        return (0 until attributes.length).map { attributes.item(it) as Element }.mapNotNull { attribute ->
            child(attribute, ASSERTION_NS, "AttributeValue")?.textContent?.trim()?.let { attribute.getAttribute("Name") to it }
        }.toMap()
    }

    /**
     * A null name, meaning an unconfigured attribute, gives null.
     */
    private fun attribute(attributes: Map<String, String>, name: String?) = name?.let { attributes[it] }

    /**
     * Looks only at direct children, unlike getElementsByTagNameNS. A null parent returns null so
     * that calls can be chained.
     */
    private fun child(parent: Element?, namespace: String, name: String): Element? {
        var node = parent?.firstChild
        while (node != null) {
            if (node is Element && node.namespaceURI == namespace && node.localName == name) return node
            node = node.nextSibling
        }
        return null
    }

    private fun parse(bytes: ByteArray): Document = DocumentBuilderFactory.newInstance().apply {
        // Namespace awareness is needed for the namespaceURI and localName checks to see anything.
        isNamespaceAware = true
        // Any document that declares a DOCTYPE makes the parser throw.
        setFeature("http://apache.org/xml/features/disallow-doctype-decl", true)
    }.newDocumentBuilder().parse(ByteArrayInputStream(bytes))

    private fun deflate(text: String): String {
        val bytes = ByteArrayOutputStream()
        // nowrap gives raw DEFLATE without the zlib header, as the HTTP-Redirect binding expects;
        // use closes the stream so all bytes are flushed before reading.
        DeflaterOutputStream(bytes, Deflater(Deflater.DEFLATED, true)).use { it.write(text.toByteArray()) }
        return Base64.getEncoder().encodeToString(bytes.toByteArray())
    }

    /**
     * Percent-encodes the Base64 characters "+", "/" and "=" so that they survive in the query.
     */
    private fun url(value: String) = URLEncoder.encode(value, "UTF-8")

    /**
     * Escapes values placed into attributes and text of the hand-built request XML.
     */
    private fun xml(value: String) = StringEscapeUtils.escapeXml(value)

    /**
     * Every failure shares one error code and differs only in the message.
     */
    private fun invalid(message: String) = AuthenticationException("hub-auth-saml-response-invalid", "SAML authentication failed: $message")
}
