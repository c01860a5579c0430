package jetbrains.charisma.customfields.security

import jetbrains.charisma.customfields.persistence.XdCustomFieldPrototype
import jetbrains.charisma.customfields.persistence.XdProjectCustomField
import jetbrains.charisma.customfields.persistence.fields.XdBundle
import jetbrains.exodus.entitystore.EntityId
import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.core.security.Security
import kotlinx.dnq.query.XdQuery

/**
 * Which custom fields a user may read or change, as the [Security.CustomFieldsAccess] asks.
 */
interface CustomFieldsSecurity {
    fun getPermittedProjectCustomFields(user: XdUser, access: Security.CustomFieldsAccess): XdQuery<XdProjectCustomField>

    fun getPermittedProjectCustomFieldSet(user: XdUser, access: Security.CustomFieldsAccess): Set<XdProjectCustomField>

    fun getPermittedCustomFieldPrototypes(user: XdUser, access: Security.CustomFieldsAccess): XdQuery<XdCustomFieldPrototype>

    /**
     * The fields whose values come from the bundle.
     */
    fun getPermittedProjectCustomFields(user: XdUser, bundleId: EntityId, access: Security.CustomFieldsAccess): XdQuery<XdProjectCustomField>

    fun getPermittedCustomFieldPrototypes(user: XdUser, bundle: XdBundle<*>, access: Security.CustomFieldsAccess): XdQuery<XdCustomFieldPrototype>

    /**
     * The permitted fields whose values are all users.
     */
    fun getPermittedAllUsersBundleProjectCustomFields(user: XdUser): Set<XdProjectCustomField>

    /**
     * For each project with the field, the operation that reading it needs.
     */
    fun getProjectsToReadOperations(user: XdUser, prototype: XdCustomFieldPrototype): Map<XdProject, Operation>

    fun getProjectsToWriteOperations(user: XdUser, prototype: XdCustomFieldPrototype): Map<XdProject, Operation>

    /**
     * The permitted project fields of one prototype.
     */
    fun getPermittedProjectCustomFields(user: XdUser, access: Security.CustomFieldsAccess, prototype: XdCustomFieldPrototype): XdQuery<XdProjectCustomField>
}

/**
 * Custom field permissions kept in step with the permissions in Hub.
 */
interface HubCustomFieldsSecurity : CustomFieldsSecurity {
    /**
     * Forgets everything known, after the permissions changed.
     */
    fun permissionsChanged()

    /**
     * The projects where the user holds the permission.
     */
    fun getProjectsForPermission(user: XdUser, permissionName: String): XdQuery<XdProject>
}

val customFieldsSecurity: CustomFieldsSecurity
    get() = ServiceLocator.getBean("customFieldsPermissionsCache") as CustomFieldsSecurity
