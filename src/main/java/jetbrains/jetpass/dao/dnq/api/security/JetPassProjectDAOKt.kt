@file:JvmName("JetPassProjectDAOKt")

package jetbrains.jetpass.dao.dnq.api.security

import jetbrains.exodus.query.NodeBase
import jetbrains.jetpass.api.security.Project
import jetbrains.jetpass.dao.dnq.api.JetPassDAOContainer
import jetbrains.jetpass.dao.dnq.api.JetPassNamedMutableDAO
import jetbrains.jetpass.dao.dnq.query.QueryExecutor
import jetbrains.jetpass.service.api.HubPrincipalManager
import jetbrains.jetpass.spring.SpringUtils
import jetbrains.jetpass.userManagement.persistence.dnq.XdProject
import jetbrains.jetpass.userManagement.persistence.dnq.XdUser
import kotlinx.dnq.query.eq
import kotlinx.dnq.util.getDBName

/**
 * Private to this file; it does not collide with the internal property of the same name.
 */
private val hubPrincipalManager: HubPrincipalManager by SpringUtils.bean()

/**
 * The projects of the service, the global project among them; a new project is owned by the
 * user who creates it.
 */
open class JetPassProjectDAO(container: JetPassDAOContainer) : JetPassNamedMutableDAO<Project, XdProject>(container) {
    override val entityType = XdProject

    override val apiType: Class<Project> = Project::class.java

    override val security = JetPassProjectSecurity()

    override val queryExecutor = QueryExecutor(XdProject, security)

    override val keyFields = listOf(asKeyField(Project::getId), asKeyField(Project::key), asKeyField(Project::name))

    override fun wrapEntity(xd: XdProject): Project = JetPassProject(xd, container)

    override fun resolveOrNull(id: String): XdProject? = XdProject.resolve(id)

    override fun nameFilter(name: String): NodeBase = XdProject::name.getDBName() eq name

    override fun canCreate(item: Project?): Boolean = security.canCreate()

    override fun createEntity(item: Project): XdProject = XdProject.new(item.id, item.key, item.name).also { xd ->
        (hubPrincipalManager.xdPrincipal as? XdUser)?.let { xd.owner = it }
    }

    /**
     * Writes the fields the item carries; a null field leaves the stored value.
     */
    override fun updateEntity(xd: XdProject, item: Project) {
        item.key?.let { xd.key = it }
        xd.name = item.name
        item.description?.let { xd.description = it }
        item.isArchived()?.let { xd.archived = it }
        item.dashboard?.let { xd.dashboard = it }
    }
}
