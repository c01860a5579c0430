package jetbrains.jetpass.dao.dnq.api.webauthn

import com.yubico.webauthn.data.PublicKeyCredentialCreationOptions

/**
 * Insertion-ordered map capped at 100 entries; adding the 101st evicts the earliest inserted key,
 * so an old registration can vanish before completion.
 */
class WebauthnServicePendingRegistrationsClosure internal constructor() :
    LinkedHashMap<String, PublicKeyCredentialCreationOptions>() {
    // Drops the oldest pending registration once more than 100 are held
    override fun removeEldestEntry(eldest: MutableMap.MutableEntry<String, PublicKeyCredentialCreationOptions>?): Boolean {
        return size > 100
    }
}
