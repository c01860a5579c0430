/*
 * Caches computed permission data for users, user groups and project teams, and answers permission
 * checks through query objects built on that data. Callers get a query via user, group or team,
 * and each of these goes through getOrCalculate. getOrCalculate reuses a cached entry when its
 * version is fresh enough and otherwise builds one from the principal's groups, teams, project
 * roles and organization roles. setDirty raises the shared version. init then rebuilds group and
 * team entries and swaps in new maps, unless a newer setDirty overtakes it. A per-entry
 * calculation mark lets concurrent callers wait for one calculation instead of repeating it.
 */
package jetbrains.jetpass.dao.api.permissionCache

import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentMap
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.read
import kotlin.concurrent.withLock
import kotlin.concurrent.write

import jetbrains.jetpass.api.IdItem
import jetbrains.jetpass.api.authority.AuthorityHolder
import jetbrains.jetpass.api.security.Organization
import jetbrains.jetpass.api.security.Permission
import jetbrains.jetpass.api.security.Project
import jetbrains.jetpass.api.security.Resource
import jetbrains.jetpass.dao.api.DAO
import jetbrains.jetpass.dao.api.ServiceDAO
import jetbrains.jetpass.dao.api.authority.ProjectTeamDAO
import jetbrains.jetpass.dao.api.authority.UserDAO
import jetbrains.jetpass.dao.api.authority.UserGroupDAO
import jetbrains.jetpass.dao.api.permissionCache.data.PermissionDataBuilder
import jetbrains.jetpass.dao.api.permissionCache.filter.AllowedPermissionFilters
import jetbrains.jetpass.dao.api.security.OrganizationDAO
import jetbrains.jetpass.dao.api.security.PermissionDAO
import jetbrains.jetpass.dao.api.security.ProjectDAO
import jetbrains.jetpass.dao.api.security.ResourceDAO

import mu.KLogging

/**
 * The privileged runner and the allowed-permission filters are optional; when either is null, code
 * runs directly and no filter is applied.
 */
open class PermissionCacheImpl(
    private val userDAO: UserDAO,
    internal val groupDAO: UserGroupDAO,
    private val projectTeamDAO: ProjectTeamDAO,
    private val serviceDAO: ServiceDAO,
    private val projectDAO: ProjectDAO,
    private val organizationDAO: OrganizationDAO,
    private val resourceDAO: ResourceDAO,
    private val permissionDAO: PermissionDAO,
    private val privilegedRunner: PrivilegedRunner?,
    private val allowedPermissionFilters: AllowedPermissionFilters?
) : PermissionCache {

    internal val interners = PermissionCacheInterners()
    internal val projectIDComparator = ProjectIDComparator()
    /**
     * Reading this the first time also registers the global project's id and name with
     * projectIDComparator, so the comparator knows it before any query uses it.
     */
    internal val globalProjectUUID: String by lazy {
        projectDAO.global.also { projectIDComparator.addProject(it.id, it.name) }.id
    }

    /**
     * The calculator is created on first use by a closure given this cache, so it can reach the
     * DAOs and interners above.
     */
    private val permissionCalculator by lazy(PermissionCacheImplPermissionCalculatorClosure2(this))

    /**
     * Maps each user UUID to an interned Handler, which is the key into userPermissions; dropping
     * a mapping makes the next lookup build a fresh handle.
     */
    @Volatile
    private var userHandles = ConcurrentHashMap<String, Handler>()

    /**
     * The permission maps are volatile because init replaces each whole map instead of clearing
     * it, and readers must see the new reference.
     */
    @Volatile
    internal var userPermissions = ConcurrentHashMap<Handler, DataEntry>()

    @Volatile
    private var groupPermissions = ConcurrentHashMap<String, DataEntry>()

    @Volatile
    private var projectTeamPermissions = ConcurrentHashMap<String, DataEntry>()

    /**
     * Raised only by setDirty under the write lock; entries built for an older version count as
     * stale for non-dirty queries.
     */
    @Volatile
    final override var version: Long = 0L
        private set

    /**
     * Taken for writing by setDirty and for reading by init's map swap, so no version bump can
     * fall between init's last check and its swap.
     */
    private val lock = ReentrantReadWriteLock()

    val listeners = ArrayList<PermissionCacheListener>()

    override fun user(userUUID: String, acceptDirty: Boolean): PermissionQuery {
        return query(userPermissions, getUserHandle(userUUID), userUUID, userDAO, acceptDirty)
    }

    override fun group(userGroupUUID: String, acceptDirty: Boolean): PermissionQuery {
        return query(groupPermissions, userGroupUUID, userGroupUUID, groupDAO, acceptDirty)
    }

    override fun team(teamUUID: String, acceptDirty: Boolean): PermissionQuery {
        return query(projectTeamPermissions, teamUUID, teamUUID, projectTeamDAO, acceptDirty)
    }

    /**
     * Service queries bypass the cache and are built fresh on each call.
     */
    override fun service(serviceUUID: String, dirty: Boolean): PermissionQuery {
        return evalPrivileged {
            ServicePermissionQuery.create(serviceDAO, serviceUUID, projectDAO, organizationDAO, permissionDAO)
        }
    }

    private fun <T : AuthorityHolder, K> query(
        cache: ConcurrentMap<K, DataEntry>,
        key: K,
        principalUUID: String,
        dao: DAO<T>,
        acceptDirty: Boolean
    ): PermissionQuery {
        return evalPrivileged {
            logger.debug(PermissionCacheImplQueryClosure1x1(principalUUID, acceptDirty))
            // The version is read once, so the freshness bound and the builder's version come from
            // the same snapshot.
            val curVersion = version
            val principal = toPrincipal(dao, principalUUID)
            val allowedPermissionFilter = allowedPermissionFilters?.getFilters(principal)
            // With acceptDirty the context is (0, version), so any existing data is returned;
            // otherwise it is (version, version), e.g. (5, 5) forces an entry at version 3 to be
            // recalculated.
            val data =
                getOrCalculate(cache, key, principal, CalculationContext(if (acceptDirty) 0L else curVersion, curVersion))
                    .data!!
            return@evalPrivileged AuthorityHolderPermissionQuery(
                data,
                globalProjectUUID,
                projectIDComparator,
                PermissionCacheImplQueryClosure1x2(allowedPermissionFilter)
            )
        }
    }

    /**
     * A null permission or one with an empty id grants nothing. A global permission the query can
     * access grants everything; otherwise the check is scoped to the given project, or to the
     * global project when none is given.
     */
    override fun hasPermission(query: PermissionQuery, permission: Permission?, project: Project?): Boolean {
        if (permission?.id.isNullOrEmpty()) {
            return false
        }

        val queryWithPermission = query.withPermission(permission!!.id)
        if (hasGlobalPermission(queryWithPermission, permission)) {
            return true
        }

        val query = project?.let {
            queryWithPermission.toProject(it.id)
        } ?: queryWithPermission.toGlobalProject()

        return query.canAccess()
    }


    override fun hasPermission(query: PermissionQuery, permission: Permission?, organization: Organization?): Boolean {
        if (permission?.id.isNullOrEmpty()) {
            return false
        }

        val queryWithPermission = query.withPermission(permission!!.id)
        if (hasGlobalPermission(queryWithPermission, permission)) {
            return true
        }

        val queryToCheck = organization?.let {
            queryWithPermission.toOrganization(it.id)
        } ?: queryWithPermission.toGlobalProject()

        return queryToCheck.canAccess()
    }

    /**
     * A resource grants access when the DAO finds it and the closure built from the query accepts
     * it; a missing resource falls through to the global-project check.
     */
    override fun hasPermission(query: PermissionQuery, permission: Permission?, resource: Resource?): Boolean {
        if (permission?.id.isNullOrEmpty()) {
            return false
        }

        val queryWithPermission = query.withPermission(permission!!.id)
        if (hasGlobalPermission(queryWithPermission, permission)) {
            return true
        }

        if (resource != null) {
            val resourcesWithAccess = sequenceOf(resourceDAO.get(resource.id))
                .filterNotNull()
                .filter(PermissionCacheImplHasPermissionClosure(query))

            if (resourcesWithAccess.iterator().hasNext()) {
                return true
            }
        }

        return query.toGlobalProject().canAccess()
    }

    private fun hasGlobalPermission(
        queryWithPermission: PermissionQuery,
        permission: Permission
    ) = permission.isGlobal && queryWithPermission.canAccess()

    /**
     * Runs at a fixed version snapshot and brings every group and team entry up to that version.
     * Only the groups and teams the DAOs still list are kept, and only user entries whose handle
     * is still registered. If setDirty runs meanwhile, checkOutdated throws and the old maps stay
     * in place.
     */
    override fun init() = evalPrivileged {
        val myVersion = version
        val globalTime = System.nanoTime().toDouble()
        logger.info(PermissionCacheImplInitClosure1x1(myVersion))

        val context = CalculationContext(myVersion, myVersion)
        try {
            val newGroupPermissionsTemp = HashMap<String, DataEntry>()
            // Entries are computed in the current maps and collected into fresh ones, so removed
            // groups and teams drop out after the swap.
            groupDAO.allItems.forEach {
                val key = it.id
                newGroupPermissionsTemp.put(key, getOrCalculate(groupPermissions, key, it, context))
                checkOutdated(myVersion)
            }

            val newProjectTeamPermissionsTemp = HashMap<String, DataEntry>()
            projectTeamDAO.allItems.forEach {
                val key = it.id
                newProjectTeamPermissionsTemp.put(key, getOrCalculate(projectTeamPermissions, key, it, context))
                checkOutdated(myVersion)
            }

            val newUserPermissionsTemp = HashMap<Handler, DataEntry>()

            // User entries are not recalculated here; they carry over as they are and are
            // refreshed on their next query.
            for (handle in userHandles.values) {
                val entry = userPermissions.get(handle) ?: continue
                newUserPermissionsTemp.put(handle, entry)
            }
            checkOutdated(myVersion)
            val newGroupPermissions = ConcurrentHashMap(newGroupPermissionsTemp)
            checkOutdated(myVersion)
            val newProjectTeamPermissions = ConcurrentHashMap(newProjectTeamPermissionsTemp)
            checkOutdated(myVersion)
            val newUserPermissions = ConcurrentHashMap(newUserPermissionsTemp)
            checkOutdated(myVersion)

            lock.read {
                checkOutdated(myVersion)
                groupPermissions = newGroupPermissions
                projectTeamPermissions = newProjectTeamPermissions
                userPermissions = newUserPermissions
            }

            logger.info(PermissionCacheImplInitClosure1x6(myVersion, globalTime, this))
            fireCacheCalculated()
        } catch (e: CancellationException) {
            logger.info(
                PermissionCacheImplInitClosure1x7(myVersion, globalTime)
            )
        }
    }

    /**
     * Throws CancellationException once setDirty has moved the version past the snapshot, e.g.
     * init started at 4 and version is now 5.
     */
    private fun checkOutdated(myVersion: Long) {
        if (version > myVersion) {
            throw CancellationException()
        }
    }

    override fun setDirty() {
        lock.write {
            version++
        }
    }

    override fun addListener(listener: PermissionCacheListener) {
        listeners.add(listener)
    }

    /**
     * If no runner is set, or its eval returns null, the block runs directly.
     */
    private fun <T> evalPrivileged(privilegedCode: () -> T): T {
        return privilegedRunner?.eval(privilegedCode) ?: privilegedCode()
    }

    private fun fireCacheCalculated() {
        listeners.forEach { it.cacheCalculated(this) }
    }

    /**
     * The old handle's entry stays in userPermissions until the next init drops it, because it is
     * no longer reachable from userHandles.
     */
    override fun invalidateUserHandle(userUUID: String) {
        userHandles.remove(userUUID)
    }

    private fun getUserHandle(userUUID: String): Handler {
        return userHandles.getOrPut(userUUID) {
            evalPrivileged {
                val handler = Handler(toPrincipal(userDAO, userUUID))
                handler.intern(interners)
                handler
            }
        }
    }

    /**
     * Returns the entry for the key, recalculating it first when its version is below
     * context.minVersion. Group and team data are computed through recursive calls into the same
     * maps. Throws IllegalArgumentException when minVersion is negative or above curVersion.
     */
    private fun <K> getOrCalculate(
        cache: ConcurrentMap<K, DataEntry>,
        key: K,
        principal: AuthorityHolder,
        context: CalculationContext
    ): DataEntry {
        var entry = cache[key]
        if (entry == null) {
            if (key is Handler) {
                key.intern(interners)
            }
            val newEntry = DataEntry()
            // putIfAbsent settles races: if two threads create entries at once, both continue with
            // the one that won.
            entry = cache.putIfAbsent(key, newEntry) ?: newEntry
        }
        if (context.minVersion >= 0 && context.curVersion >= context.minVersion) {
            if (entry.version < context.minVersion) {
                // either wait for a calculation of a fresh enough version or claim the calculation
                do {
                    // If another thread is already computing a version at least this fresh, wait
                    // for it. Otherwise claim the calculation by raising the mark with CAS, e.g.
                    // from -1 to 5, and retry if the mark changed in between.
                    val versionInCalculation = entry.versionInCalculation
                    if (versionInCalculation >= context.minVersion) {
                        entry.awaitCalculation(context)
                        return entry
                    }
                } while (!DataEntry.versionInCalculationUpdater.compareAndSet(entry, versionInCalculation, context.minVersion))
                val data = try {
                    run {
                        val calculator = permissionCalculator
                        val b = PermissionDataBuilder(context.curVersion)
                        // Group and team data are brought to the same context first, so the merged
                        // result is no older than minVersion.
                        calculator.getGroups(principal).forEach {
                            val data = getOrCalculate(groupPermissions, it.id, it, context).data!!
                            b.add(data)
                        }
                        calculator.getProjectTeams(principal).forEach {
                            val data = getOrCalculate(projectTeamPermissions, it.id, it, context).data!!
                            b.add(data)
                        }

                        principal.projectRoles?.forEach {
                            calculator.addProjectRole(b, it)
                        }

                        principal.organizationRoles?.forEach {
                            calculator.addOrganizationRole(b, it)
                        }

                        // A result older than required is thrown away as an exception, so the
                        // catch block releases the mark.
                        b.build().also { d ->
                            if (d.version < context.minVersion) {
                                // go to catch block to release the calculation mark
                                throw IllegalStateException()
                            }
                        }
                    }
                } catch (e: Throwable) {
                    // The mark is reset to -1 only if it still holds this thread's minVersion; a
                    // later claimer's mark is left alone. Waiters are woken either way.
                    if (DataEntry.versionInCalculationUpdater.compareAndSet(entry, context.minVersion, -1)) {
                        entry.lock.withLock {
                            entry.updated.signalAll()
                        }
                    }
                    throw e
                }
                // Checked again under the entry lock so a slower calculation of an older version
                // cannot overwrite newer data; waiters are then signalled.
                if (data.version > entry.version) {
                    entry.lock.withLock {
                        if (data.version > entry.version) {
                            entry.data = data
                            entry.updated.signalAll()
                        }
                    }
                }
            }
        } else {
            throw IllegalArgumentException()
        }

        return entry
    }

    companion object : KLogging() {
        /**
         * An unknown UUID fails with IllegalStateException instead of producing an empty
         * principal.
         */
        private fun <T : IdItem> toPrincipal(dao: DAO<T>, principalUUID: String): T =
            dao[principalUUID] ?: throw IllegalStateException("Unknown principal $principalUUID")
    }
}
