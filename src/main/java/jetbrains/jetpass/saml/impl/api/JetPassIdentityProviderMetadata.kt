/*
 * Exposes a stored XdIdentityProviderMetadata entity through the IdentityProviderMetadata
 * interface. Each property is a getter with no backing field, so every access runs its read again
 * inside legacyTransactional rather than caching a value.
 */
package jetbrains.jetpass.saml.impl.api

import jetbrains.jetpass.api.Service
import jetbrains.jetpass.api.ssl.KeyStore
import jetbrains.jetpass.dao.dnq.api.JetPassDAOContainer
import jetbrains.jetpass.dao.dnq.api.JetPassUUIDItem
import jetbrains.jetpass.dao.dnq.api.wrapIfCanReadOrNull
import jetbrains.jetpass.dnq.legacyTransactional
import jetbrains.jetpass.saml.api.IdentityProviderMetadata
import jetbrains.jetpass.saml.impl.xd.XdIdentityProviderMetadata
import jetbrains.jetpass.userManagement.persistence.dnq.XdRoots

class JetPassIdentityProviderMetadata(xd: XdIdentityProviderMetadata,
                                               container: JetPassDAOContainer) :
    JetPassUUIDItem<XdIdentityProviderMetadata>(xd, container),
    IdentityProviderMetadata {

    override val entityId: String get() = legacyTransactional { xd.samlEntityID }

    override val name: String? get() = legacyTransactional { xd.name }

    override val defaultNameIdType: String get() = legacyTransactional { xd.nameIdType }

    /**
     * The safe call gives null without touching the keystore DAO when the entity has no key.
     * Otherwise the key is passed to wrapIfCanReadOrNull with that DAO.
     */
    override val keyStore: KeyStore? get() = legacyTransactional {
        xd.key?.wrapIfCanReadOrNull(container.jetPassKeyStoreDAO)
    }

    /**
     * Reads XdRoots.rootService instead of anything on xd, so every instance of this class returns
     * the same service whatever entity it wraps.
     */
    val service: Service? get() = legacyTransactional {
        XdRoots.rootService.wrapIfCanReadOrNull(container.jetPassServiceDAO)
    }
}
