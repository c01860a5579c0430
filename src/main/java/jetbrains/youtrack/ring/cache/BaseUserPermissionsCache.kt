/*
 * Answers which project custom fields and field prototypes a user may read or write, for the
 * CustomFieldsSecurity contract. Each public lookup first asks the shared, volatile snapshot in
 * data for the user's precomputed permission entry. If there is one, it picks the read or write
 * collection and wraps it as a query. If there is none, it falls back to a database query built by
 * the doGetPermittedProjectCustomFields overloads, whose results go through getCachedValue.
 * Query-returning lookups then pass through filterRemoved, which drops entities the store reports
 * as removed unless the caller asked to keep them.
 */
package jetbrains.youtrack.ring.cache

import com.jetbrains.teamsys.dnq.database.TransientStoreUtil
import jetbrains.charisma.customfields.persistence.XdCustomFieldPrototype
import jetbrains.charisma.customfields.persistence.XdProjectCustomField
import jetbrains.charisma.customfields.persistence.fields.XdBundle
import jetbrains.charisma.customfields.security.CustomFieldsSecurity
import jetbrains.charisma.persistent.getCachedValue
import jetbrains.exodus.entitystore.EntityId
import jetbrains.exodus.kotlin.notNull
import jetbrains.exodus.query.IterableDecorator
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.persistentEntityStore
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.core.security.Security
import kotlinx.dnq.XdEntity
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.asIterable
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.emptyQuery
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.intersect
import kotlinx.dnq.query.mapDistinct
import kotlinx.dnq.query.query
import kotlinx.dnq.query.queryEntities
import kotlinx.dnq.util.findById

/**
 * Subclasses supply getProjectsForPermission and assign data; the lookups here only read data and
 * never write it.
 */
abstract class BaseUserPermissionsCache : CustomFieldsSecurity {

    /**
     * Gives null either when no snapshot has been assigned yet or when the snapshot has no entry
     * under the user's userKey; callers treat both cases the same way and fall back to querying.
     */
    private fun getPermissionData(user: XdUser): BasePermissionsData? {
        return data?.userPermissions?.get(user.userKey)
    }

    abstract fun getProjectsForPermission(
        user: XdUser, permissionName: String
    ): XdQuery<XdProject>

    /**
     * Volatile so that a snapshot replaced by a subclass is seen by other threads on their next
     * read. Every lookup reads it once through getPermissionData and then works with that one
     * reference.
     */
    @Volatile
    var data: PermissionsCacheData? = null
        protected set

    /**
     * The result is obtained through getCachedValue, which receives the current transaction and
     * two closure objects built from the same user, sorted, read and permission-name arguments;
     * notNull turns a missing result into a failure instead of a null query.
     */
    private fun doGetPermittedProjectCustomFields(user: XdUser,
                                                  sorted: Boolean,
                                                  read: Boolean,
                                                  permissionNames: Set<String>): XdQuery<XdProjectCustomField> {

        val txn = persistentEntityStore.currentTransaction
        return getCachedValue(
            txn,
            BaseUserPermissionsCacheDoGetPermittedProjectCustomFieldsClosure(user, sorted, read, permissionNames),
            BaseUserPermissionsCacheDoGetPermittedProjectCustomFieldsClosure2(permissionNames, this, user, sorted, read, txn)
        ).notNull
    }

    /**
     * Narrows the user's permitted fields to those in bundle.projectFieldUsages, so a field the
     * user may see but that does not use this bundle drops out.
     */
    protected fun doGetPermittedProjectCustomFields(user: XdUser,
                                                    bundle: XdBundle<*>,
                                                    sorted: Boolean,
                                                    read: Boolean): XdQuery<XdProjectCustomField> {

        return doGetPermittedProjectCustomFields(user, sorted, read).intersect(bundle.projectFieldUsages)
    }

    /**
     * The permission-name set comes from getCachedValue under a key that joins the method name
     * with the flag, so read and write each get their own entry. The !! throws if that lookup
     * yields null.
     */
    protected fun doGetPermittedProjectCustomFields(user: XdUser, sorted: Boolean, read: Boolean): XdQuery<XdProjectCustomField> {
        return doGetPermittedProjectCustomFields(user, sorted, read, getCachedValue("doGetPermittedProjectCustomFields" + read, BaseUserPermissionsCacheDoGetPermittedProjectCustomFieldsPermissionsClosure(read))!!)
    }

    override fun getPermittedProjectCustomFields(user: XdUser,
                                                 access: Security.CustomFieldsAccess): XdQuery<XdProjectCustomField> {

        val permissionData = getPermissionData(user)
        val result: XdQuery<XdProjectCustomField> = if (permissionData == null)
            doGetPermittedProjectCustomFields(user, access.sorted, access.read)
        else {
            // With a snapshot, the sorted flag plays no part; only read versus write decides which
            // precomputed collection is used.
            val customFields = if (access.read) permissionData.readPermittedCustomFieldEntities else permissionData.writePermittedCustomFieldEntities
            // An empty collection short-cuts to emptyQuery, so no IterableDecorator query is built
            // over nothing. Null entries are dropped by filterNotNull before the entities are
            // unwrapped.
            if (customFields.isEmpty())
                XdProjectCustomField.emptyQuery()
            else
                XdProjectCustomField.all().query(IterableDecorator(customFields.filterNotNull().map { it.entity }))
        }

        return result.filterRemoved(access.removed)
    }

    /**
     * Unlike the query-returning lookups, this one has no database fallback and returns an empty
     * set when no snapshot entry exists.
     */
    override fun getPermittedProjectCustomFieldSet(user: XdUser, access: Security.CustomFieldsAccess): Set<XdProjectCustomField> {
        val permissionData = getPermissionData(user) ?: return emptySet()

        return if (access.read) permissionData.readPermittedCustomFieldEntities else permissionData.writePermittedCustomFieldEntities
    }

    override fun getPermittedCustomFieldPrototypes(user: XdUser,
                                                   access: Security.CustomFieldsAccess): XdQuery<XdCustomFieldPrototype> {

        val permissionData = getPermissionData(user)
        val result: XdQuery<XdCustomFieldPrototype> = if (permissionData == null)
            // The fallback maps the permitted project fields to their prototypes with mapDistinct,
            // so a prototype used in several projects appears once.
            doGetPermittedProjectCustomFields(user, access.sorted, access.read).mapDistinct(BaseUserPermissionsCacheGetPermittedCustomFieldPrototypesClosure)
        else {
            val customFields = if (access.read) permissionData.readPermittedCustomFieldPrototypes else permissionData.writePermittedCustomFieldPrototypes
            if (customFields.isEmpty())
                XdCustomFieldPrototype.emptyQuery()
            else
                XdCustomFieldPrototype.all().query(IterableDecorator(customFields.filterNotNull().map { it.entity }))
        }

        return result.filterRemoved(access.removed)
    }

    override fun getPermittedProjectCustomFields(
        user: XdUser,
        bundleId: EntityId, access: Security.CustomFieldsAccess
    ): XdQuery<XdProjectCustomField> {

        val permissionData = getPermissionData(user)
        val result: XdQuery<XdProjectCustomField> =
            if (permissionData == null)
                // The bundle is resolved from the string form of its EntityId before the
                // intersecting overload narrows the fields to that bundle.
                doGetPermittedProjectCustomFields(user, XdBundle.findById(bundleId.toString()), access.sorted, access.read)
            else {
                // The snapshot keeps per-bundle read and write collections keyed by bundle id, so
                // this branch never loads the bundle entity.
                val permittedCustomFields = if (access.read) permissionData.getBundleReadPermittedCustomFields(bundleId) else permissionData.getBundleWritePermittedCustomFields(bundleId)
                if (permittedCustomFields.isEmpty())
                    XdProjectCustomField.emptyQuery()
                else
                    XdProjectCustomField.all().query(IterableDecorator(permittedCustomFields.filterNotNull().map { it.entity }))
            }

        return result.filterRemoved(access.removed)
    }

    override fun getPermittedCustomFieldPrototypes(
        user: XdUser,
        bundle: XdBundle<*>, access: Security.CustomFieldsAccess
    ): XdQuery<XdCustomFieldPrototype> {

        val permissionData = getPermissionData(user)
        val result =
            if (permissionData == null)
                doGetPermittedProjectCustomFields(user, bundle, access.sorted, access.read).mapDistinct(BaseUserPermissionsCacheGetPermittedCustomFieldPrototypesResultClosure)
            else {
                val permittedCustomFields = if (access.read) permissionData.getBundleReadPermittedCustomFieldPrototypes(bundle.entityId) else permissionData.getBundleWritePermittedCustomFieldPrototypes(bundle.entityId)
                if (permittedCustomFields.isEmpty())
                    XdCustomFieldPrototype.emptyQuery()
                else
                    XdCustomFieldPrototype.all().query(IterableDecorator(permittedCustomFields.filterNotNull().map { it.entity }))
            }

        return result.filterRemoved(access.removed)
    }

    override fun getPermittedAllUsersBundleProjectCustomFields(user: XdUser): Set<XdProjectCustomField> {
        // Without cached data, fields are taken from the unsorted read-access lookup and then
        // filtered, so the set is built fresh on every call.
        val permissionData = getPermissionData(user) ?: return doGetPermittedProjectCustomFields(user, false, true).asSequence().filter(BaseUserPermissionsCacheGetPermittedAllUsersBundleProjectCustomFieldsPermissionDataClosure).toSet()

        // With a snapshot, the precomputed set is returned as is, without the removed-entity
        // filtering that the query lookups apply.
        return permissionData.readPermittedAllUsersProjectFields
    }

    /**
     * Maps each project holding a readable instance of the prototype to the operation of that
     * field's read permission. In the fallback, if two fields shared a project, the later one
     * would overwrite the earlier in the HashMap.
     */
    override fun getProjectsToReadOperations(user: XdUser,
                                             prototype: XdCustomFieldPrototype): Map<XdProject, Operation> {

        val permissionData = getPermissionData(user)
        if (permissionData != null) {
            return permissionData.getProjectsToReadOperation(prototype)
        }
        val txn = persistentEntityStore.currentTransaction
        val result = HashMap<XdProject, Operation>()
        for (pcf in getPermittedProjectCustomFields(user, Security.CustomFieldsAccess.UNSORTED_READ, prototype).asSequence()) {
            val project = pcf.getProject(txn)
            // The stored permission name is converted with Permission.valueOf, and its operation
            // becomes the map value for the project.
            result[project] = Permission.valueOf(pcf.getReadPermissionName(txn)).operation
        }
        return result
    }

    /**
     * Mirror of the read variant: it uses UNSORTED_WRITE access and each field's write permission
     * name.
     */
    override fun getProjectsToWriteOperations(user: XdUser,
                                              prototype: XdCustomFieldPrototype): Map<XdProject, Operation> {

        val permissionData = getPermissionData(user)
        if (permissionData != null) {
            return permissionData.getProjectsToWriteOperation(prototype)
        }
        val txn = persistentEntityStore.currentTransaction
        val result = HashMap<XdProject, Operation>()
        for (pcf in getPermittedProjectCustomFields(user, Security.CustomFieldsAccess.UNSORTED_WRITE, prototype).asSequence()) {
            val project = pcf.getProject(txn)
            result[project] = Permission.valueOf(pcf.getWritePermissionName(txn)).operation
        }
        return result
    }

    override fun getPermittedProjectCustomFields(user: XdUser,
                                                 access: Security.CustomFieldsAccess, prototype: XdCustomFieldPrototype): XdQuery<XdProjectCustomField> {

        val permissionData = getPermissionData(user)
        var result: XdQuery<XdProjectCustomField>
        if (permissionData == null) {
            // The permission names are gathered only from this prototype's own instances, so the
            // fallback query considers no permissions unrelated to the prototype.
            val permissions = getPermissionSet(prototype.instances.asIterable(), access.read)
            result = doGetPermittedProjectCustomFields(user, access.sorted, access.read, permissions)
            // The broader permitted-field query is then limited to fields whose prototype equals
            // the given one.
            result = result.query(BaseUserPermissionsCacheGetPermittedProjectCustomFieldsClosure eq prototype)
        } else {
            val permittedCustomFields = if (access.read) permissionData.getReadPermittedCustomFields(prototype) else permissionData.getWritePermittedCustomFields(prototype)
            // An empty precomputed collection returns at once, before the removed-entity filter is
            // applied.
            if (permittedCustomFields.isEmpty()) {
                return XdProjectCustomField.emptyQuery()
            }
            result = if (permittedCustomFields.isEmpty())
                XdProjectCustomField.emptyQuery()
            else
                XdProjectCustomField.all().query(IterableDecorator(permittedCustomFields.filterNotNull().map { it.entity }))
        }

        return result.filterRemoved(access.removed)
    }

    /**
     * When removed is true, the query is returned unchanged. Otherwise it is rebuilt over the same
     * entity type, keeping only entities for which TransientStoreUtil.isRemoved is false.
     */
    private inline fun <T : XdEntity> XdQuery<out T>.filterRemoved(removed: Boolean): XdQuery<T> =
        if (removed) this else queryEntities(
            entityType,
            entityIterable.filter { !TransientStoreUtil.isRemoved(it) }
        )


    companion object {
        // Collects the read or write permission name of each field, chosen by the read flag. The
        // LinkedHashSet keeps first-seen order and collapses repeats: three fields naming two
        // distinct permissions yield a two-element set. An empty input yields an empty set.
        internal fun getPermissionSet(instance: Iterable<XdProjectCustomField>, read: Boolean): Set<String> {
            val txn = persistentEntityStore.currentTransaction
            val result = LinkedHashSet<String>()
            for (pcf in instance) {
                if (read) {
                    result.add(pcf.getReadPermissionName(txn))
                } else {
                    result.add(pcf.getWritePermissionName(txn))
                }
            }
            return result
        }
    }
}
