/*
 * Runs WebAuthn two-factor registration and login for users through the Yubico library's
 * relying-party API. Registration is two steps: startRegistration stores a creation request under
 * the user's uuid, and confirmRegistration takes it back, verifies the authenticator's answer,
 * records device metadata and persists the credential. Login works the same way with assertion
 * requests kept per session string. A relying party is rebuilt from the root service URLs on every
 * call. All public methods are synchronized on the instance because both pending stores are shared
 * mutable state.
 */
package jetbrains.jetpass.dao.dnq.api.webauthn

import com.yubico.webauthn.AssertionRequest
import com.yubico.webauthn.AssertionResult
import com.yubico.webauthn.FinishAssertionOptions
import com.yubico.webauthn.FinishRegistrationOptions
import com.yubico.webauthn.RegistrationResult
import com.yubico.webauthn.RelyingParty
import com.yubico.webauthn.StartAssertionOptions
import com.yubico.webauthn.StartRegistrationOptions
import com.yubico.webauthn.attestation.MetadataService
import com.yubico.webauthn.attestation.StandardMetadataService
import com.yubico.webauthn.data.AttestationConveyancePreference
import com.yubico.webauthn.data.AuthenticatorAssertionResponse
import com.yubico.webauthn.data.AuthenticatorAttestationResponse
import com.yubico.webauthn.data.AuthenticatorSelectionCriteria
import com.yubico.webauthn.data.ByteArray
import com.yubico.webauthn.data.ClientAssertionExtensionOutputs
import com.yubico.webauthn.data.ClientRegistrationExtensionOutputs
import com.yubico.webauthn.data.PublicKeyCredential
import com.yubico.webauthn.data.PublicKeyCredentialCreationOptions
import com.yubico.webauthn.data.RelyingPartyIdentity
import com.yubico.webauthn.data.UserIdentity
import com.yubico.webauthn.exception.AssertionFailedException
import com.yubico.webauthn.exception.RegistrationFailedException

import java.net.URI
import java.net.URISyntaxException
import java.net.URL
import java.util.Optional

import jetbrains.jetpass.dao.dnq.api.authority.WebauthnException
import jetbrains.jetpass.dao.dnq.api.security.JetPassUserSecurity
import jetbrains.jetpass.spring.LocalScope
import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUser
import jetbrains.jetpass.userManagement.persistence.dnq.XdRoots
import jetbrains.jetpass.userManagement.persistence.dnq.XdUser
import jetbrains.jetpass.userManagement.persistence.dnq.webauthn.XdWebauthnCredentials
import jetbrains.jetpass.userManagement.persistence.dnq.webauthn.XdWebauthnDevice

import mu.KLogging

import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Component

@Component
@LocalScope
class WebauthnService @Autowired constructor(private val credentialsRepository: PersistentCredentialsRepository) {

    /**
     * Used to make sure registration is only started or confirmed by the user it is for.
     */
    private val security = JetPassUserSecurity()
    private val pendingRegistrations = WebauthnServicePendingRegistrationsClosure()
    // keeps at most 500 pending logins, evicting the oldest ones
    private val pendingLogins = object : LinkedHashMap<String, AssertionRequest>() {
        // The map keeps insertion order, so putting a session that is already present overwrites
        // its request without moving it. That entry can still be the first one evicted.
        override fun removeEldestEntry(eldest: MutableMap.MutableEntry<String, AssertionRequest>?) = size > 500
    }
    /**
     * Built once and shared by every relying party that getRelyingParty creates.
     */
    private val metadataService: MetadataService = StandardMetadataService(StandardMetadataService.createDefaultAttestationResolver(StandardMetadataService.createDefaultTrustResolver()))

    @Synchronized
    fun startRegistration(xdUser: XdBaseUser): PublicKeyCredentialCreationOptions {
        if (!security.isSelf(xdUser)) {
            throw WebauthnException.anotherUserSetup()
        }
        // Calling this again for the same uuid passes a new request to pendingRegistrations.put
        // under the same key.
        val registrationRequest = getRelyingParty().startRegistration(
            StartRegistrationOptions
                .builder()
                .user(
                    UserIdentity
                        .builder()
                        .name(xdUser.login)
                        .displayName(xdUser.visibleName)
                        .id(ByteArray(xdUser.uuid.toByteArray()))
                        .build()
                )
                .authenticatorSelection(
                    AuthenticatorSelectionCriteria
                        .builder()
                        .requireResidentKey(false)
                        .build()
                )
                .build()
        )
        pendingRegistrations.put(xdUser.uuid, registrationRequest)
        return registrationRequest
    }

    @Synchronized
    fun confirmRegistration(xdUser: XdBaseUser, credentials: PublicKeyCredential<AuthenticatorAttestationResponse, ClientRegistrationExtensionOutputs>): XdWebauthnCredentials {
        if (!security.isSelf(xdUser)) {
            logger.warn("Unexpected exception during 2FA device registration")
            throw WebauthnException.anotherUserValidation()
        }
        // Removing the request before verifying makes it single-use. A failed confirmation also
        // consumes it, so the user must call startRegistration again.
        val request = pendingRegistrations.remove(xdUser.uuid) ?: throw WebauthnException.noPendingRegistration(xdUser.login)
        try {
            val result = getRelyingParty().finishRegistration(
                FinishRegistrationOptions
                    .builder()
                    .request(request)
                    .response(credentials)
                    .build()
            )
            // The device is created before the credential entity. A failure here, including the
            // XdUser cast, reaches the generic catch and is reported as registrationFailed.
            registerDevice(xdUser, result)
            return XdWebauthnCredentials.new {
                user = xdUser
                credentialId = credentials.id.base64
                attestationTrusted = result.isAttestationTrusted
                keyId = result.keyId.id.base64
                publicKeyCose = result.publicKeyCose.base64
            }
        } catch (e: RegistrationFailedException) {
            logger.debug("2FA device registration failed", e)
            throw WebauthnException.registrationFailed(e.message)
        } catch (e: Exception) {
            logger.error("Unexpected exception during 2FA device registration", e)
            throw WebauthnException.registrationFailed(e.message)
        }
    }

    @Synchronized
    fun generateWebauthnChallenge(session: String, user: XdUser): AssertionRequest {
        // Starting by username makes the library look up the user's allowed credentials through
        // credentialsRepository.
        val request = getRelyingParty().startAssertion(StartAssertionOptions.builder().username(user.login).build())
        pendingLogins.put(session, request)
        return request
    }

    @Synchronized
    fun verifyWebauthnChallenge(session: String, response: PublicKeyCredential<AuthenticatorAssertionResponse, ClientAssertionExtensionOutputs>): AssertionResult {
        // The challenge is consumed whether or not verification succeeds.
        val request = pendingLogins.remove(session)
        return try {
            val result = getRelyingParty().finishAssertion(
                FinishAssertionOptions
                    .builder()
                    .request(request)
                    .response(response)
                    .build()
            )
            if (result.isSuccess) {
                // The counter is only bumped after a successful assertion, which matters because
                // validateSignatureCounter is enabled.
                credentialsRepository.incrementSignatureCount(result.username)
            }
            result
        } catch (e: AssertionFailedException) {
            logger.debug("2FA device login failed", e)
            val message = e.message!!
            if (message.contains("origin")) {
                val origins = getRelyingParty().origins
                logger.warn("Origin mismatch detected. Relying party origins are as follows: ${origins.joinToString(", ")}")
                // The text after the last space in the library's message is reported as the origin
                // that did not match.
                throw WebauthnException.invalidOrigin(message.split(" ").last(), e)
            }
            throw WebauthnException.loginFailed(e)
        } catch (e: Exception) {
            logger.error("Unexpected exception during 2FA device login", e)
            throw WebauthnException.loginFailed(e)
        }
    }

    /**
     * Built fresh on each call, so changes to homeUrl or baseURLs take effect without a restart.
     */
    private fun getRelyingParty(): RelyingParty {
        val rp = RelyingPartyIdentity.builder()
                .id(URL(XdRoots.rootService.homeUrl).host)
                .name("JetBrains Hub")
                .build()
        // Accepted origins are every base URL plus the home URL. Null entries and entries that
        // fail to parse are skipped, and duplicates collapse in the set.
        val origins = (XdRoots.rootService.baseURLs.toList() + XdRoots.rootService.homeUrl)
                .mapNotNull { it?.let { url -> toOrigin(url) } }
                .toSet()
        return RelyingParty.builder()
                .identity(rp)
                .credentialRepository(credentialsRepository)
                .origins(origins)
                .metadataService(metadataService)
                .attestationConveyancePreference(Optional.of(AttestationConveyancePreference.NONE))
                .allowUnrequestedExtensions(true)
                .allowUntrustedAttestation(true)
                .validateSignatureCounter(true)
                .build()
    }

    private fun toOrigin(url: String) = try {
        with(URI(url)) {
            "${scheme ?: "http"}://$host${if (port == -1) "" else ":$port"}"
        }
    } catch (e: URISyntaxException) {
        null
    }

    /**
     * Copies optional attestation metadata into a new device record. When metadata or a property
     * map is absent, the device keeps its defaults.
     */
    private fun registerDevice(xdUser: XdBaseUser, result: RegistrationResult) {
        val device = XdWebauthnDevice.new(xdUser as XdUser)
        result.attestationMetadata.ifPresent { meta ->
            meta.deviceProperties.ifPresent {
                // Keys are matched by case-insensitive substring, so both "displayName" and "name"
                // match. The first match in the map's iteration order wins.
                findKeyMatching(it, "name")?.let { key ->
                    device.name = it[key] ?: ""
                }
                findKeyMatching(it, "image")?.let { key ->
                    device.iconUrl = it[key] ?: ""
                }
                // Unlike name and image, this key must match exactly.
                device.url = it["deviceUrl"]
            }
            meta.vendorProperties.ifPresent {
                findKeyMatching(it, "name")?.let { key ->
                    device.vendor = it[key]
                }
            }
        }
    }

    /**
     * Returns null when no key contains the given text.
     */
    private fun findKeyMatching(map: Map<String, String>, key: String) = map.keys.firstOrNull { it.contains(key, true) }

    /**
     * Supplies the logger used throughout the class.
     */
    companion object : KLogging()
}
