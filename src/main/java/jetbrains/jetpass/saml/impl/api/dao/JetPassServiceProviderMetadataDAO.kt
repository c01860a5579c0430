/*
 * Provides data access for SAML service provider metadata by plugging the persisted entity type
 * into a generic named, mutable DAO base, which handles lookup by id, creation, updates from an
 * API object, wrapping for callers and filtering by name. Updates copy only the values the
 * incoming item supplies, leaving other stored fields as they are. Lookup by issuer matches the
 * stored SAML entity ID and returns the match only after passing it through the read-permission
 * wrapper.
 */
package jetbrains.jetpass.saml.impl.api.dao

import jetbrains.exodus.query.NodeBase
import jetbrains.jetpass.dao.dnq.api.JetPassDAOContainer
import jetbrains.jetpass.dao.dnq.api.JetPassNamedMutableDAO
import jetbrains.jetpass.dao.dnq.api.security.JetPassLowLevelAccessSecurity
import jetbrains.jetpass.dao.dnq.api.wrapIfCanReadOrNull
import jetbrains.jetpass.dao.dnq.query.QueryExecutor
import jetbrains.jetpass.dao.dnq.query.executorBundle.XdFieldExecutorBundle
import jetbrains.jetpass.dnq.legacyTransactional
import jetbrains.jetpass.saml.api.ServiceProviderMetadata
import jetbrains.jetpass.saml.api.dao.ServiceProviderMetadataDAO
import jetbrains.jetpass.saml.impl.api.JetPassServiceProviderMetadata
import jetbrains.jetpass.saml.impl.xd.XdServiceProviderMetadata
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.util.setIfDefined
import kotlinx.dnq.util.setIfNotNull
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.beans.factory.annotation.Qualifier

class JetPassServiceProviderMetadataDAO @Autowired constructor(
    @Qualifier("daoContainer") container: JetPassDAOContainer,
    fieldExecutorBundles: List<XdFieldExecutorBundle<*>>
) : JetPassNamedMutableDAO<ServiceProviderMetadata, XdServiceProviderMetadata>(container), ServiceProviderMetadataDAO {
    override val entityType = XdServiceProviderMetadata
    override val apiType = ServiceProviderMetadata::class.java
    override val security = JetPassLowLevelAccessSecurity<XdServiceProviderMetadata>()

    /**
     * The query executor shares the same security object as the DAO and receives the injected
     * field executor bundles.
     */
    override val queryExecutor = QueryExecutor(XdServiceProviderMetadata, security).apply {
        this.fieldExecutorBundles = fieldExecutorBundles
    }

    override fun resolveOrNull(id: String): XdServiceProviderMetadata? {
        return entityType.resolve(id)
    }

    /**
     * The item is ignored, so the answer depends only on the security object's canCreate().
     */
    override fun canCreate(item: ServiceProviderMetadata?): Boolean {
        return security.canCreate()
    }

    override fun createEntity(item: ServiceProviderMetadata): XdServiceProviderMetadata {
        // The entity starts empty; the item's values are written by updateEntity.
        return XdServiceProviderMetadata.new()
    }

    override fun updateEntity(xd: XdServiceProviderMetadata, item: ServiceProviderMetadata) {
        xd.setIfNotNull(XdServiceProviderMetadata::name, item.name)
        // An empty value clears the optional field
        xd.setIfNotNull(XdServiceProviderMetadata::description, item.description) { entity, property, value ->
            property.set(entity, value.takeUnless { it.isEmpty() })
        }
        // The API's entityId is stored as samlEntityID, the field that getByIssuer searches.
        xd.setIfNotNull(XdServiceProviderMetadata::samlEntityID, item.entityId)
        xd.setIfNotNull(XdServiceProviderMetadata::assertionConsumerUrl, item.assertionConsumerUrl)
        xd.setIfDefined(XdServiceProviderMetadata::logoutResponseSupported, item.isLogoutResponseSupported)
        // For each attribute name, null keeps the stored value, while an empty string stores null.
        // For example, loginAttributeName "" clears it, whereas a missing value leaves it
        // unchanged.
        xd.setIfNotNull(XdServiceProviderMetadata::loginAttributeName, item.loginAttributeName) { entity, property, value ->
            property.set(entity, value.takeUnless { it.isEmpty() })
        }
        xd.setIfNotNull(XdServiceProviderMetadata::fullNameAttributeName, item.fullNameAttributeName) { entity, property, value ->
            property.set(entity, value.takeUnless { it.isEmpty() })
        }
        xd.setIfNotNull(XdServiceProviderMetadata::emailAttributeName, item.emailAttributeName) { entity, property, value ->
            property.set(entity, value.takeUnless { it.isEmpty() })
        }
        xd.setIfNotNull(XdServiceProviderMetadata::groupsAttributeName, item.groupsAttributeName) { entity, property, value ->
            property.set(entity, value.takeUnless { it.isEmpty() })
        }
    }

    override fun wrapEntity(xd: XdServiceProviderMetadata): JetPassServiceProviderMetadata {
        return JetPassServiceProviderMetadata(xd, container)
    }

    override fun getByIssuer(issuer: String): ServiceProviderMetadata? {
        // The query and the wrapping run inside one legacyTransactional block. The result is the
        // first entity whose samlEntityID equals issuer, or null when there is none.
        return legacyTransactional {
            val metadata = XdServiceProviderMetadata.all().firstOrNull(XdServiceProviderMetadata::samlEntityID eq issuer)
            metadata?.wrapIfCanReadOrNull(this@JetPassServiceProviderMetadataDAO)
        }
    }

    /**
     * Builds an exact-equality query node on the name field for the base class to use.
     */
    override fun nameFilter(name: String): NodeBase {
        return XdServiceProviderMetadata::name eq name
    }
}
