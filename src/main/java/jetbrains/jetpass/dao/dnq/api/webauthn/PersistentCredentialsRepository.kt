/*
 * Answers the WebAuthn library's credential lookups from the store. Each public lookup except
 * lookup opens its own legacy transaction, and lookup reuses the one in lookupAll. A user handle
 * is the UUID string's bytes in UTF-8 and is decoded the same way, so both directions must change
 * together.
 */
package jetbrains.jetpass.dao.dnq.api.webauthn

import com.yubico.webauthn.CredentialRepository
import com.yubico.webauthn.RegisteredCredential
import com.yubico.webauthn.data.ByteArray
import com.yubico.webauthn.data.PublicKeyCredentialDescriptor
import java.util.Optional
import jetbrains.jetpass.dnq.legacyTransactional
import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUser
import jetbrains.jetpass.userManagement.persistence.dnq.webauthn.XdWebauthnCredentials
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.filter
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.query.query
import org.springframework.stereotype.Component

/**
 * The security keys registered by the users, as the relying party looks them up: a user is named
 * by his login, his handle is his id, a key by its id (Base64 in the store).
 */
@Component
class PersistentCredentialsRepository : CredentialRepository {

    override fun getCredentialIdsForUsername(username: String): Set<PublicKeyCredentialDescriptor> = legacyTransactional {
        // At most one descriptor, as only the credentials entity found for the user is read; no
        // user or no key id gives an empty set.
        credentialsOf(username)?.keyId?.let { setOf(PublicKeyCredentialDescriptor.builder().id(ByteArray.fromBase64(it)).build()) }
            ?: emptySet()
    }

    override fun getUserHandleForUsername(username: String): Optional<ByteArray> = legacyTransactional {
        // Empty when no user has this login.
        Optional.ofNullable(userByLogin(username)?.let { ByteArray(it.uuid.toByteArray()) })
    }

    override fun getUsernameForUserHandle(userHandle: ByteArray): Optional<String> = legacyTransactional {
        // The handle is turned back into the id string; an unknown id gives empty.
        Optional.ofNullable(XdBaseUser.resolve(String(userHandle.bytes))?.login)
    }

    /**
     * Of all credentials with this id, the first whose user handle equals the given one is
     * returned.
     */
    override fun lookup(credentialId: ByteArray, userHandle: ByteArray): Optional<RegisteredCredential> =
        Optional.ofNullable(lookupAll(credentialId).firstOrNull { it.userHandle == userHandle })

    override fun lookupAll(credentialId: ByteArray): Set<RegisteredCredential> = legacyTransactional {
        // Ids are matched in their Base64 form; each matching entity becomes one registered
        // credential carrying its user's handle and counter.
        XdWebauthnCredentials.filter { it.keyId eq credentialId.base64 }.asSequence().map { credentials ->
            RegisteredCredential.builder()
                .credentialId(credentialId)
                .userHandle(ByteArray(credentials.user.uuid.toByteArray()))
                .publicKeyCose(ByteArray.fromBase64(credentials.publicKeyCose.orEmpty()))
                .signatureCount(credentials.signatureCount)
                .build()
        }.toSet()
    }

    /**
     * Counts one more use of the user's key after a successful assertion.
     */
    fun incrementSignatureCount(username: String) {
        legacyTransactional {
            // Without a user or credentials, nothing changes.
            credentialsOf(username)?.let { it.signatureCount += 1 }
        }
    }

    private fun userByLogin(login: String): XdBaseUser? = XdBaseUser.query(XdBaseUser::login eq login).firstOrNull()

    private fun credentialsOf(login: String): XdWebauthnCredentials? = userByLogin(login)?.let { XdWebauthnCredentials.find(it) }
}
