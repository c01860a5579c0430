package jetbrains.jetpass.dao.dnq.api

import jetbrains.jetpass.dao.dnq.api.feature.JetPassFeatureDAO
import jetbrains.jetpass.dao.api.API
import jetbrains.jetpass.dao.api.authority.ProjectTeamDAO
import jetbrains.jetpass.dao.dnq.api.widget.JetPassWidgetDAO
import jetbrains.exodus.entitystore.Entity
import jetbrains.jetpass.api.Service
import jetbrains.jetpass.api.authority.AuthorityHolder
import jetbrains.jetpass.api.authority.ProjectTeam
import jetbrains.jetpass.api.authority.User
import jetbrains.jetpass.api.authority.UserGroup
import jetbrains.jetpass.dao.dnq.api.authority.JetPassUserDAO
import jetbrains.jetpass.dao.dnq.api.dashboard.JetPassDashboardDAO
import jetbrains.jetpass.dao.dnq.api.authority.JetPassUserGroupDAO
import jetbrains.jetpass.dao.dnq.api.authority.JetPassUserGroupDelegatingDAO
import jetbrains.jetpass.dao.dnq.api.authority.details.JetPassUserDetailsDAO
import jetbrains.jetpass.dao.dnq.api.authority.module.JetPassAuthModuleDAO
import jetbrains.jetpass.dao.dnq.api.event.JetPassEventDAO
import jetbrains.jetpass.dao.dnq.api.metrics.JetPassMetricsDAO
import jetbrains.jetpass.dao.api.ssl.CertificateDAO
import jetbrains.jetpass.dao.dnq.api.ssl.JetPassCertificateDAO
import jetbrains.jetpass.dao.dnq.api.ssl.JetPassKeyStoreDAO
import jetbrains.jetpass.dao.dnq.api.settings.JetPassProfileAttributePrototypeDAO
import jetbrains.jetpass.dao.dnq.api.settings.JetPassMigrationDAO
import jetbrains.jetpass.dao.dnq.api.settings.JetPassSettingsDAO
import jetbrains.jetpass.dao.dnq.api.security.JetPassOrganizationDAO
import jetbrains.jetpass.dao.dnq.api.security.JetPassOrganizationRoleDAO
import jetbrains.jetpass.dao.dnq.api.security.JetPassPermissionDAO
import jetbrains.jetpass.dao.dnq.api.security.JetPassProjectDAO
import jetbrains.jetpass.dao.dnq.api.security.JetPassProjectRoleDAO
import jetbrains.jetpass.dao.dnq.api.security.JetPassProjectTeamDAO
import jetbrains.jetpass.dao.dnq.api.security.JetPassResourceDAO
import jetbrains.jetpass.dao.dnq.api.security.JetPassRoleDAO
import jetbrains.jetpass.userManagement.persistence.dnq.XdAuthorityHolder
import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUser
import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUserGroup
import jetbrains.jetpass.userManagement.persistence.dnq.XdProjectTeam
import jetbrains.jetpass.userManagement.persistence.dnq.XdService
import jetbrains.jetpass.userManagement.persistence.dnq.XdUUIDObject
import kotlinx.dnq.XdEntity
import kotlinx.dnq.toXd
import jetbrains.jetpass.userManagement.persistence.event.EventTypeDescriptorManager
import jetbrains.jetpass.userManagement.persistence.event.mapping.TypeDescriptor
import kotlinx.dnq.XdModel
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Component

/**
 * The DAOs of the service over its own store, one a kind of item, built once with this container so
 * that each can reach the others; as the [API] bean, the service's own data for its permission cache
 * and its other users in the same program. Also maps persistent entity types to the API types that the
 * event mapping beans ([TypeDescriptor]) give them.
 */
@Component("daoContainer")
open class JetPassDAOContainer : EventTypeDescriptorManager, API {

    val jetPassUserDAO by lazy { JetPassUserDAO(this) }
    val jetPassUserGroupDAO by lazy { JetPassUserGroupDAO(this) }
    val jetPassUserDetailsDAO by lazy { JetPassUserDetailsDAO(this) }
    val jetPassServiceDAO by lazy { JetPassServiceDAO(this) }
    val jetPassAuthModuleDAO by lazy { JetPassAuthModuleDAO(this) }
    val jetPassProjectDAO by lazy { JetPassProjectDAO(this) }
    internal val jetPassProjectTeamDAO by lazy { JetPassProjectTeamDAO(this) }
    val jetPassOrganizationDAO by lazy { JetPassOrganizationDAO(this) }
    val jetPassProjectRoleDAO by lazy { JetPassProjectRoleDAO(this) }
    val jetPassOrganizationRoleDAO by lazy { JetPassOrganizationRoleDAO(this) }
    val jetPassPermissionDAO by lazy { JetPassPermissionDAO(this) }
    val jetPassRoleDAO by lazy { JetPassRoleDAO(this) }
    val jetPassResourceDAO by lazy { JetPassResourceDAO(this) }
    val jetPassEventDAO by lazy { JetPassEventDAO(this) }
    val jetPassFeatureDAO by lazy { JetPassFeatureDAO(this) }
    val jetPassMetricsDAO by lazy { JetPassMetricsDAO(this) }
    internal val jetPassCertificateDAO by lazy { JetPassCertificateDAO(this) }
    val jetPassKeyStoreDAO by lazy { JetPassKeyStoreDAO(this) }
    val jetPassUserGroupDelegatingDAO by lazy { JetPassUserGroupDelegatingDAO(this) }
    val jetPassProfileAttributePrototypeDAO by lazy { JetPassProfileAttributePrototypeDAO(this) }
    val jetPassSettingsDAO by lazy { JetPassSettingsDAO(this) }
    val jetPassDashboardDAO by lazy { JetPassDashboardDAO(this) }
    val jetPassWidgetDAO by lazy { JetPassWidgetDAO(this) }
    val jetPassMigrationDAO by lazy { JetPassMigrationDAO() }

    override val userDAO: JetPassUserDAO get() = jetPassUserDAO
    override val userGroupDAO: JetPassUserGroupDAO get() = jetPassUserGroupDAO
    override val projectDAO: JetPassProjectDAO get() = jetPassProjectDAO
    override val organizationDAO: JetPassOrganizationDAO get() = jetPassOrganizationDAO
    override val serviceDAO: JetPassServiceDAO get() = jetPassServiceDAO
    override val authModuleDAO: JetPassAuthModuleDAO get() = jetPassAuthModuleDAO
    override val eventDAO: JetPassEventDAO get() = jetPassEventDAO
    override val projectRoleDAO: JetPassProjectRoleDAO get() = jetPassProjectRoleDAO
    override val organizationRoleDAO: JetPassOrganizationRoleDAO get() = jetPassOrganizationRoleDAO
    override val roleDAO: JetPassRoleDAO get() = jetPassRoleDAO
    override val permissionDAO: JetPassPermissionDAO get() = jetPassPermissionDAO
    override val resourceDAO: JetPassResourceDAO get() = jetPassResourceDAO
    override val metricsDAO: JetPassMetricsDAO get() = jetPassMetricsDAO
    override val certificateDAO: CertificateDAO get() = jetPassCertificateDAO
    override val keyStoreDAO: JetPassKeyStoreDAO get() = jetPassKeyStoreDAO
    override val settingsDAO: JetPassSettingsDAO get() = jetPassSettingsDAO
    override val userDetailsDAO: JetPassUserDetailsDAO get() = jetPassUserDetailsDAO
    override val dashboardDAO: JetPassDashboardDAO get() = jetPassDashboardDAO
    override val widgetDAO: JetPassWidgetDAO get() = jetPassWidgetDAO
    override val projectTeamDAO: ProjectTeamDAO get() = jetPassProjectTeamDAO
    override val profileAttributePrototypeDAO: JetPassProfileAttributePrototypeDAO get() = jetPassProfileAttributePrototypeDAO

    /**
     * The stored user, group, team or service that the API item stands for; null for another kind
     * of holder or an unknown id.
     */
    fun authHolderFromAPI(holder: AuthorityHolder): XdAuthorityHolder? {
        val id = holder.id ?: return null
        return when (holder) {
            is User -> jetPassUserDAO.resolveOrNull(id)
            is Service -> jetPassServiceDAO.resolveOrNull(id)
            is ProjectTeam -> jetPassProjectTeamDAO.resolveOrNull(id)
            is UserGroup -> jetPassUserGroupDAO.resolveOrNull(id)
            else -> null
        }
    }

    /**
     * The id under which the API knows the entity: its UUID, or the store id of an entity that has
     * none.
     */
    fun convert(entity: Entity): String = (entity.toXd<XdEntity>() as? XdUUIDObject)?.uuid ?: entity.toIdString()

    /**
     * The holder as an API item when the caller may read it, else null.
     */
    fun authHolderFromEntitySecured(xd: XdAuthorityHolder): AuthorityHolder? = when (xd) {
        is XdBaseUser -> xd.wrapIfCanReadOrNull(jetPassUserDAO)
        is XdBaseUserGroup -> xd.wrapIfCanReadOrNull(jetPassUserGroupDAO)
        is XdProjectTeam -> xd.wrapIfCanReadOrNull(jetPassProjectTeamDAO)
        is XdService -> xd.wrapIfCanReadOrNull(jetPassServiceDAO)
        else -> null
    }

    /**
     * Keyed by persistent entity type name; a later descriptor for the same type replaces an
     * earlier one.
     */
    private var descriptors: Map<String, TypeDescriptor> = emptyMap()

    @Autowired(required = false)
    fun setTypeDescriptors(typeDescriptors: List<TypeDescriptor>) {
        descriptors = typeDescriptors.associateBy { it.persistentType }
    }

    /**
     * A type without a descriptor of its own takes the descriptor of its nearest mapped super
     * type, so a subtype entity is reported under the API type of its parent.
     */
    override fun getDescriptorForEntityType(entityType: String): TypeDescriptor? {
        var current: String? = entityType
        val visited = HashSet<String>()
        while (current != null && visited.add(current)) {
            descriptors[current]?.let { return it }
            current = superTypeOf(current)
        }
        return null
    }

    /**
     * The simple name of the API type of the persistent type, e.g. "User" for a user entity; an
     * unmapped type keeps its persistent name.
     */
    fun getAPIType(entityType: String): String =
        getDescriptorForEntityType(entityType)?.apiType?.simpleName ?: entityType

    private fun superTypeOf(entityType: String): String? {
        val node = XdModel[entityType] ?: return null
        return node.parentNode?.entityType?.entityType
    }
}
