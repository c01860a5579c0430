/*
 * Exposes the single identity provider metadata instance through the DAO layer, reading and
 * updating it inside container transactions. One JetPassAllReadLowLevelUpdateSecurity object
 * drives the checkReadable and checkUpdatable calls and the query executor, so reads are open and
 * updates need the low-level permission. Reads wrap the entity in a
 * JetPassIdentityProviderMetadata that also holds the container. Updates copy the entity ID,
 * default name-ID type and key store from the API item onto that instance.
 */
package jetbrains.jetpass.saml.impl.api.dao

import jetbrains.jetpass.dao.dnq.api.JetPassDAOContainer
import jetbrains.jetpass.dao.dnq.api.JetPassReadOnlyDAO
import jetbrains.jetpass.dao.dnq.api.checkReadable
import jetbrains.jetpass.dao.dnq.api.checkUpdatable
import jetbrains.jetpass.dao.dnq.api.daoTransaction
import jetbrains.jetpass.dao.dnq.api.setIfNotNull
import jetbrains.jetpass.dao.dnq.api.setSSLKeyStoreIfNotEmpty
import jetbrains.jetpass.dao.dnq.query.QueryExecutor
import jetbrains.jetpass.dao.dnq.query.executorBundle.XdFieldExecutorBundle
import jetbrains.jetpass.saml.api.IdentityProviderMetadata
import jetbrains.jetpass.saml.api.dao.IdentityProviderMetadataDAO
import jetbrains.jetpass.saml.impl.api.JetPassIdentityProviderMetadata
import jetbrains.jetpass.saml.impl.xd.XdIdentityProviderMetadata
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.beans.factory.annotation.Qualifier

class JetPassIdentityProviderMetadataDAO @Autowired constructor(
        @Qualifier("daoContainer") container: JetPassDAOContainer,
        fieldExecutorBundles: List<XdFieldExecutorBundle<*>>
) : JetPassReadOnlyDAO<IdentityProviderMetadata, XdIdentityProviderMetadata>(container), IdentityProviderMetadataDAO {

    override val entityType = XdIdentityProviderMetadata
    override val apiType: Class<IdentityProviderMetadata> = IdentityProviderMetadata::class.java
    override val security = JetPassAllReadLowLevelUpdateSecurity()

    /**
     * The executor shares the same security object, so its queries go through the same unfiltered
     * filter.
     */
    override val queryExecutor = QueryExecutor(XdIdentityProviderMetadata, security).apply {
        this.fieldExecutorBundles = fieldExecutorBundles
    }

    override fun get(): JetPassIdentityProviderMetadata = container.daoTransaction {
        wrapEntity(XdIdentityProviderMetadata.instance.checkReadable(this@JetPassIdentityProviderMetadataDAO))
    }

    override fun update(item: IdentityProviderMetadata) = container.daoTransaction {
        // The update check runs on the singleton inside the transaction before updateEntity writes
        // any field.
        val xd = XdIdentityProviderMetadata.instance.checkUpdatable(this@JetPassIdentityProviderMetadataDAO)

        updateEntity(xd, item)
    }

    protected fun updateEntity(xd: XdIdentityProviderMetadata, item: IdentityProviderMetadata) {
        xd.setIfNotNull(XdIdentityProviderMetadata::samlEntityID, item.entityId)
        xd.setIfNotNull(XdIdentityProviderMetadata::nameIdType, item.defaultNameIdType)

        // The key store goes through a container-aware helper rather than setIfNotNull, since it
        // is handled separately from the plain fields.
        setSSLKeyStoreIfNotEmpty(xd, XdIdentityProviderMetadata::key, item.keyStore, container)
    }

    override fun wrapEntity(xd: XdIdentityProviderMetadata) = JetPassIdentityProviderMetadata(xd, container)

    override fun resolveOrNull(id: String): XdIdentityProviderMetadata? = XdIdentityProviderMetadata.resolve(id)
}
