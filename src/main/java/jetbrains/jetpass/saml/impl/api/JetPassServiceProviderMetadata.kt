/*
 * Exposes a stored XdServiceProviderMetadata entity through the ServiceProviderMetadata interface,
 * mapping each property directly onto one entity field. No getter has a backing field, and each
 * runs its read inside legacyTransactional on every access, so callers see the entity's current
 * values.
 */
package jetbrains.jetpass.saml.impl.api

import jetbrains.jetpass.dao.dnq.api.JetPassDAOContainer
import jetbrains.jetpass.dao.dnq.api.JetPassUUIDItem
import jetbrains.jetpass.dnq.legacyTransactional
import jetbrains.jetpass.saml.api.ServiceProviderMetadata
import jetbrains.jetpass.saml.impl.xd.XdServiceProviderMetadata

class JetPassServiceProviderMetadata(xd: XdServiceProviderMetadata,
                                              container: JetPassDAOContainer) :
    JetPassUUIDItem<XdServiceProviderMetadata>(xd, container),
    ServiceProviderMetadata {

    override val entityId: String get() = legacyTransactional { xd.samlEntityID }

    /**
     * Declared non-null here, while the identity provider wrapper's name may be null.
     */
    override val name: String get() = legacyTransactional { xd.name }

    override val assertionConsumerUrl: String get() = legacyTransactional { xd.assertionConsumerUrl }

    override val description: String? get() = legacyTransactional { xd.description }

    /**
     * Backed by the entity field logoutResponseSupported. The property name carries the is prefix
     * that the overridden interface member declares.
     */
    override val isLogoutResponseSupported: Boolean get() = legacyTransactional { xd.logoutResponseSupported }

    /**
     * This and the next three attribute-name getters pass the entity field through unchanged, so
     * each may be null.
     */
    override val loginAttributeName: String? get() = legacyTransactional { xd.loginAttributeName }

    override val fullNameAttributeName: String? get() = legacyTransactional { xd.fullNameAttributeName }

    override val emailAttributeName: String? get() = legacyTransactional { xd.emailAttributeName }

    override val groupsAttributeName: String? get() = legacyTransactional { xd.groupsAttributeName }
}
