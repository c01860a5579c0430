/*
 * Serves user details through the DAO layer and hands all type-specific work to serializers from
 * the auth module provider manager. Reads run inside legacyTransactional blocks. A user's details
 * are fetched through the user DAO, and full listings are narrowed by each serializer's
 * API-version filter. Single lookups are dropped unless a serializer exists and accepts the
 * entity. Creation resolves the owning user, picks a serializer for the item's class, builds the
 * entity and links it to the user. Wrapping throws when no serializer matches, but updating does
 * nothing.
 */
package jetbrains.jetpass.dao.dnq.api.authority.details

import jetbrains.exodus.entitystore.Entity
import jetbrains.jetpass.api.authority.User
import jetbrains.jetpass.api.authority.details.UserDetails
import jetbrains.jetpass.dao.api.DataAccessException
import jetbrains.jetpass.dao.api.ItemNotFoundException
import jetbrains.jetpass.dao.api.authority.UserDetailsDAO
import jetbrains.jetpass.dao.dnq.api.JetPassDAOContainer
import jetbrains.jetpass.dao.dnq.api.JetPassMutableDAO
import jetbrains.jetpass.dao.dnq.api.canReadOrNull
import jetbrains.jetpass.dao.dnq.api.checkUpdatable
import jetbrains.jetpass.dao.dnq.api.daoTransaction
import jetbrains.jetpass.dao.dnq.api.resolveOrNull
import jetbrains.jetpass.dao.dnq.api.toSequence
import jetbrains.jetpass.dao.dnq.api.wrap
import jetbrains.jetpass.dao.dnq.api.security.JetPassUserDetailsSecurity
import jetbrains.jetpass.dao.dnq.authModule.AuthModuleProviderManager
import jetbrains.jetpass.dao.dnq.query.QueryExecutor
import jetbrains.jetpass.dnq.legacyTransactional
import jetbrains.jetpass.sequence.Sequence
import jetbrains.jetpass.spring.bean
import jetbrains.jetpass.sequence.impl.EmptySequence
import jetbrains.jetpass.sequence.impl.ListSequence
import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUserDetails
import jetbrains.jetpass.userManagement.persistence.dnq.XdUser

import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.asSequence

class JetPassUserDetailsDAO(container: JetPassDAOContainer) : JetPassMutableDAO<UserDetails, XdBaseUserDetails>(container), UserDetailsDAO {
    /**
     * Source of the serializers that decide how each details type is created, wrapped, updated and
     * filtered.
     */
    private val authModuleProviderManager by bean<AuthModuleProviderManager>()

    override val entityType = XdBaseUserDetails
    override val apiType = UserDetails::class.java
    override val security = JetPassUserDetailsSecurity()
    override val queryExecutor = QueryExecutor(XdBaseUserDetails, security)

    /**
     * A null user or a user without an id gives an empty sequence instead of opening a
     * transaction.
     */
    override fun getDetails(user: User?): Sequence<UserDetails> =
            user?.id?.let { userId ->
                legacyTransactional {
                    // An unresolved id, or an entity that is not an XdUser, also ends as an empty
                    // sequence rather than an error.
                    val details = container.jetPassUserDAO.resolveOrNull(userId).let { it as? XdUser }?.details?.asSequence().orEmpty()
                    // wrapEntity never returns null, so one details entity with no matching
                    // serializer throws and fails the whole call.
                    ListSequence(details.mapNotNull { wrapEntity(it) }.asIterable())
                }
            }
            ?: EmptySequence as Sequence<UserDetails>

    override fun getAllItems(): Sequence<UserDetails> {
        return legacyTransactional {
            // The query starts from every details entity and is narrowed by the serializer filters
            // before conversion.
            filterAPIVersionCompatibleUserDetails(entityType.all()).toSequence(this@JetPassUserDetailsDAO)
        }
    }

    // Every registered serializer narrows the query to the details its API version supports.
    fun filterAPIVersionCompatibleUserDetails(source: XdQuery<out XdBaseUserDetails>): XdQuery<XdBaseUserDetails> =
            authModuleProviderManager.userDetailsSerializers.fold(source) { acc, it ->
                it.filterAPIVersionCompatibleUserDetails(acc)
            }

    override fun get(id: String?): UserDetails? {
        // The result is null for a null id, an unresolved id, a missing serializer, an
        // API-incompatible entity or a failed read check.
        return if (id == null) null
        else legacyTransactional {
            resolveOrNull(id).let {
                if (it == null) null
                else {
                    val serializer = authModuleProviderManager.findSerializer(it)
                    if (serializer != null && serializer.isAPIVersionCompatibleUserDetails(it)) {
                        it
                    } else null
                }
            }?.canReadOrNull(this@JetPassUserDetailsDAO)?.wrap(this@JetPassUserDetailsDAO)
        }
    }

    override fun resolveOrNull(id: String) = entityType.resolve(id)

    override fun canCreate(item: UserDetails?): Boolean {
        // Permission depends only on the owning user, and an unresolvable or absent user passes
        // null to the security check.
        return security.canCreate(item?.user?.resolveOrNull(container.jetPassUserDAO))
    }

    override fun createEntity(item: UserDetails): XdBaseUserDetails {
        val user = item.user?.resolveOrNull(container.jetPassUserDAO)
                ?: throw ItemNotFoundException("No user provided for details")
        // Only XdUser owners can hold details, so other resolved kinds are rejected.
        if (user !is XdUser) throw DataAccessException("Provided user can't have details")
        return createEntityForUser(item, user)
    }

    private fun createEntityForUser(item: UserDetails, user: XdUser): XdBaseUserDetails {
        return when {
            // Checked first, so an empty registry reports its own error instead of an unknown-type
            // error.
            authModuleProviderManager.userDetailsSerializers.isEmpty() -> throw DataAccessException("No serializers registered")
            else -> with(authModuleProviderManager.findSerializer(item)) {
                when (this) {
                    null -> throw DataAccessException("Unknown details type: ${item::class.java.simpleName}")
                    else -> createEntity(item, item.authModule?.resolveOrNull(container.jetPassAuthModuleDAO), user).apply {
                        this.user = user
                    }
                }
            }
        }
    }

    @Deprecated("Use persist(item: UserDetails, user: XdUser)")
    fun persist(item: UserDetails, user: Entity): Entity {
        // Wraps the raw entity for the typed overload and unwraps the result back to an Entity.
        return persist(item, XdUser.wrap(user)).entity
    }

    fun persist(item: UserDetails, user: XdUser): XdBaseUserDetails {
        // Fields are copied only after the entity exists and is linked to its user.
        return createEntityForUser(item, user).also {
            updateEntity(it, item)
        }
    }

    override fun wrapEntity(xd: XdBaseUserDetails): UserDetails {
        return when (val serializer = authModuleProviderManager.findSerializer(xd)) {
            // The error names the stored entity type, because the API class is not known here.
            null -> throw DataAccessException("Unknown details type: ${xd.entity.type}")
            else -> serializer.wrapEntity(xd)
        }
    }

    override fun updateEntity(xd: XdBaseUserDetails, item: UserDetails) {
        when (val serializer = authModuleProviderManager.findSerializer(xd)) {
            // A missing serializer makes the update a silent no-op.
            null -> Unit
            else -> serializer.updateEntity(xd, item)
        }
    }

    fun resolveUserDetails(prototype: UserDetails): UserDetails? {
        // Gives null when no serializer handles the prototype's class.
        return authModuleProviderManager.findSerializer(prototype)?.resolveUserDetails(prototype)
    }

    override fun revoke(details: UserDetails) {
        container.daoTransaction {
            // Resolves by id and requires update rights before clearing the secret, all within one
            // DAO transaction.
            resolve(details.id).checkUpdatable(this@JetPassUserDetailsDAO).resetSecret()
        }
    }
}
