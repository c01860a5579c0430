/*
 * Supplies the entity type, security, query executor and entity hooks that the generic named
 * mutable DAO base needs for profile attribute prototypes. The query executor is built with the
 * same security instance that the DAO holds, so both use one set of rules. The hooks split the
 * work: a new entity only gets its UUID, updateEntity copies the item's non-null fields, and
 * wrapEntity hands the entity to the API wrapper together with the container.
 */
package jetbrains.jetpass.dao.dnq.api.settings

import jetbrains.exodus.query.NodeBase
import jetbrains.jetpass.api.authority.profile.ProfileAttributePrototype
import jetbrains.jetpass.dao.api.settings.ProfileAttributePrototypeDAO
import jetbrains.jetpass.dao.dnq.api.JetPassDAOContainer
import jetbrains.jetpass.dao.dnq.api.JetPassNamedMutableDAO
import jetbrains.jetpass.dao.dnq.api.authority.profile.JetPassProfileAttributePrototype
import jetbrains.jetpass.dao.dnq.api.security.JetPassProfileAttributePrototypeSecurity
import jetbrains.jetpass.dao.dnq.api.security.hasPermission
import jetbrains.jetpass.dao.dnq.query.QueryExecutor
import jetbrains.jetpass.userManagement.persistence.dnq.XdProfileAttributePrototype
import kotlinx.dnq.query.eq
import kotlinx.dnq.util.getDBName

/**
 * The prototypes of the custom profile attributes, each a named attribute type that the users'
 * profiles fill in.
 */
class JetPassProfileAttributePrototypeDAO(container: JetPassDAOContainer) :
    JetPassNamedMutableDAO<ProfileAttributePrototype, XdProfileAttributePrototype>(container), ProfileAttributePrototypeDAO {

    override val entityType = XdProfileAttributePrototype
    override val apiType = ProfileAttributePrototype::class.java
    override val security = JetPassProfileAttributePrototypeSecurity()
    override val queryExecutor = QueryExecutor(XdProfileAttributePrototype, security)

    override fun resolveOrNull(id: String) = entityType.resolve(id)

    /**
     * Creating takes the low-level permission, as updating and deleting do.
     */
    override fun canCreate(item: ProfileAttributePrototype?) = hasPermission("jetbrains.jetpass.low-level")

    override fun createEntity(item: ProfileAttributePrototype) = XdProfileAttributePrototype.new { initUUID() }

    /**
     * A null field of the item leaves the stored value.
     */
    override fun updateEntity(xd: XdProfileAttributePrototype, item: ProfileAttributePrototype) {
        item.name?.let { xd.name = it }
        item.type?.let { xd.type = it }
        // An explicit false is written; only null is skipped.
        item.isShowOnUserList?.let { xd.showOnUserList = it }
    }

    override fun wrapEntity(xd: XdProfileAttributePrototype) = JetPassProfileAttributePrototype(xd, container)

    /**
     * Matches the name exactly against the property's database name, for looking a prototype up by
     * name.
     */
    override fun nameFilter(name: String): NodeBase = XdProfileAttributePrototype::name.getDBName() eq name
}
