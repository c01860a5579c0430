/*
 * Exposes the fixed set of FeatureFlag values as HubFeature items through a DAO that supports
 * reading, enabling, disabling and scope editing, but throws on creation and deletion. Reads and
 * writes run inside container.daoTransaction, and each flag is wrapped as a scoped or system
 * feature depending on isScoped. Whether a hidden flag can be seen depends on the mutable
 * showHiddenFeatures switch, or on the flag already being enabled for the current principal.
 * Updates first pass resolve with the update check, then write the enabled state and scope set to
 * the XdHubFeature entity found or created for the flag.
 */
package jetbrains.jetpass.dao.dnq.api.feature

import jetbrains.jetpass.api.authority.ProjectTeam
import jetbrains.jetpass.api.authority.User
import jetbrains.jetpass.api.authority.UserGroup
import jetbrains.jetpass.api.feature.HubFeature
import jetbrains.jetpass.api.feature.ScopedFeature
import jetbrains.jetpass.dao.api.DataAccessException
import jetbrains.jetpass.dao.api.ItemNotFoundException
import jetbrains.jetpass.dao.api.SecurityViolationException
import jetbrains.jetpass.dao.api.feature.HubFeatureDAO
import jetbrains.jetpass.dao.dnq.api.JetPassDAOContainer
import jetbrains.jetpass.dao.dnq.api.JetPassObservableDAO
import jetbrains.jetpass.dao.dnq.api.daoTransaction
import jetbrains.jetpass.dao.dnq.api.security.xdPrincipal
import jetbrains.jetpass.pojo.api.feature.SystemFeatureImpl
import jetbrains.jetpass.sequence.Sequence
import jetbrains.jetpass.sequence.impl.asHubSequence
import jetbrains.jetpass.userManagement.persistence.dnq.feature.XdHubFeature
import jetbrains.jetpass.userManagement.persistence.feature.FeatureFlag
import kotlinx.dnq.query.asSequence

class JetPassFeatureDAO(override val container: JetPassDAOContainer) : HubFeatureDAO, JetPassObservableDAO<HubFeature, XdHubFeature> {
    override val entityType = XdHubFeature
    val security = JetPassFeatureSecurity()
    /**
     * Mutable and read by every lookup on this instance; setting it true makes hidden flags listed
     * and resolvable.
     */
    var showHiddenFeatures = false

    /**
     * Filters only on showHiddenFeatures, unlike resolveOrNull, so a hidden but enabled flag can
     * be fetched by get yet be absent from this list; the list is built inside the transaction.
     */
    override fun getAllItems(): Sequence<HubFeature> = container.daoTransaction {
        FeatureFlag
            .values
            .asSequence()
            .filter { showHiddenFeatures || !it.isHidden }
            .map { wrapEntity(it) }
            .toList()
            .asHubSequence()
    }

    override fun create(item: HubFeature?): Nothing {
        throw UnsupportedOperationException("Creation of new features is not supported")
    }

    override fun get(id: String?): HubFeature? {
        // A null id returns null without opening a transaction.
        if (id == null) return null
        return container.daoTransaction { resolveOrNull(id)?.let { wrapEntity(it) } }
    }

    override fun getNotNull(id: String?): HubFeature =
        get(id) ?: throw ItemNotFoundException(HubFeature::class.java.simpleName, id)

    override fun update(id: String, item: HubFeature?) {
        if (item == null) throw DataAccessException("Can't update null item")
        container.daoTransaction {
            // Throws ItemNotFoundException for unknown or invisible keys and
            // SecurityViolationException when the update check fails, before anything is written.
            val feature = resolve(id, true)
            val xdFeature = XdHubFeature.findOrCreate(feature)
            // A null enabled value leaves the state as it is; onChange fires only on a real
            // change, so enabling an already enabled flag does nothing.
            if (item.isEnabled() != null && item.isEnabled() != xdFeature.enabled) {
                xdFeature.enabled = item.isEnabled()!!
                feature.onChange(item.isEnabled()!!)
            }

            // Scopes change only for scoped flags given a ScopedFeature with non-null scopes; null
            // keeps the current scopes, and an empty list removes them all.
            if (feature.isScoped && item is ScopedFeature) {
                item.scopes?.let { requestedScopes ->
                    val currentScopes = xdFeature.scopes.asSequence().map { it.uuid }.toList()
                    // Diffs by id: current {a,b} and requested {b,c} removes a, adds c and leaves
                    // b untouched.
                    val scopesToRemove = currentScopes.subtract(requestedScopes.map { it.id })
                    // Matches are copied to a list first, so the scope collection is not changed
                    // while it is being iterated.
                    xdFeature.scopes
                        .asSequence()
                        .filter { it.uuid in scopesToRemove }
                        .toList()
                        .forEach {
                            xdFeature.scopes.remove(it)
                        }
                    // Only newly requested holders are added; anything other than a user group,
                    // user or project team is dropped.
                    requestedScopes
                        .filterNot { currentScopes.contains(it.id) }
                        .mapNotNull { holder ->
                            when (holder) {
                                is UserGroup -> container.jetPassUserGroupDAO.resolve(holder.id, true)
                                is User -> container.jetPassUserDAO.resolve(holder.id, true)
                                is ProjectTeam -> container.jetPassProjectTeamDAO.resolve(holder.id, true)
                                else -> null
                            }
                        }
                        .forEach { xdFeature.scopes.add(it) }
                }
            }
        }
    }

    override fun delete(id: String?): Nothing {
        // Delegates to the successor overload, which always throws.
        delete(id, null)
    }

    override fun delete(id: String?, successor: String?): Nothing {
        throw UnsupportedOperationException("Deletion of features is not supported")
    }

    fun wrapEntity(flag: FeatureFlag): HubFeature {
        return if (flag.isScoped) {
            JetPassScopedFeature(flag, container)
        } else JetPassSystemFeature(flag, container)
    }

    // Hidden features are only visible when explicitly shown or already enabled
    fun resolveOrNull(key: String): FeatureFlag? {
        // Unknown keys give null.
        return FeatureFlag.find(key)?.takeIf { !it.isHidden || showHiddenFeatures || isEnabled(it) }
    }

    fun resolve(key: String, canUpdate: Boolean = false): FeatureFlag {
        val apiType = HubFeature::class.java.simpleName
        val feature = resolveOrNull(key) ?: throw ItemNotFoundException(apiType, key)
        // The permission check is made with null rather than with this flag.
        if (canUpdate && !security.canUpdate(null)) {
            throw SecurityViolationException.restrictedOperation("UPDATE", apiType, mapOf("key" to key))
        }
        return feature
    }

    override fun isEnabledSafe(key: String): Boolean = container.daoTransaction {
        // Gives false instead of throwing for unknown or invisible keys, whereas isEnabled(key)
        // throws through resolve.
        resolveOrNull(key)?.let { isEnabled(it) } ?: false
    }

    override fun isEnabled(key: String): Boolean = container.daoTransaction {
        isEnabled(resolve(key))
    }

    override fun enable(key: String) {
        // Goes through update, so the visibility and permission checks and the onChange callback
        // all apply.
        update(key, SystemFeatureImpl().also { it.isEnabled = true })
    }

    override fun disable(key: String) {
        update(key, SystemFeatureImpl().also { it.isEnabled = false })
    }

    private fun isEnabled(feature: FeatureFlag): Boolean {
        // The enabled state is judged for the principal currently held by the security principal
        // manager.
        val principal = security.hubPrincipalManager.xdPrincipal
        return XdHubFeature.isEnabled(feature, principal)
    }
}
