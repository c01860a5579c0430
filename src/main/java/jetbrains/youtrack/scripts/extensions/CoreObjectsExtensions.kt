/*
 * Adds script-facing lookups for projects, users, group members and roles, plus role creation for
 * plugin scripts. The two role-creating functions follow the same order of steps: look the role up
 * by exact name, and if it is absent, flush, create a new XdRole, hand its entity to the
 * RingImporter bean, keep the entity the importer returns and flush again. An existing role is
 * returned as it is, so its permissions are never adjusted.
 */
package jetbrains.youtrack.scripts.extensions

import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.api.ring.RingImporter
import jetbrains.youtrack.core.annotations.ApiDoc
import jetbrains.youtrack.core.annotations.ApiDocReturns
import jetbrains.youtrack.core.annotations.ApiJsIgnore
import jetbrains.youtrack.core.annotations.ApiMethod
import jetbrains.youtrack.core.annotations.ApiScope
import jetbrains.youtrack.core.legacy.flush
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.persistent.user.XdUserGroup
import jetbrains.youtrack.core.security.DefaultRole
import jetbrains.youtrack.persistent.XdWatchFolder
import jetbrains.jetpass.userManagement.persistence.dnq.XdRole

import kotlinx.dnq.query.asIterable
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.query.query
import kotlinx.dnq.toXd

@ApiMethod(ApiScope.WORKFLOW)
@ApiDoc("Finds a project by name.")
@ApiDocReturns("The project, or null when there are no projects with the specified name.")
fun XdProject.Companion.findByName(@ApiDoc("The name of the project to search for.") name: String?): XdProject? {
    // A null name returns null before any query runs, so callers can pass a value they have not
    // checked.
    if (name == null) {
        return null
    }
    // When several projects share the name, the query adds no ordering, so the one returned is
    // whichever comes first.
    return XdProject.query(XdProject::name eq name).firstOrNull()
}

@get:ApiMethod(ApiScope.WORKFLOW)
@get:ApiDoc("The ID of the project. Use instead of project.shortName, which is deprecated.")
val XdProject.key: String
    get() {
        // key only reads shortName, so both give the same value.
        return shortName
    }

@ApiMethod(ApiScope.WORKFLOW)
@ApiJsIgnore
fun XdProject.getUser(login: String): XdUser? = XdUser.query(XdUser::login eq login).firstOrNull()

@get:ApiMethod(ApiScope.WORKFLOW)
@get:ApiDoc("The name of the tag or saved search.")
@get:ApiDocReturns("")
val XdWatchFolder.name: String
    get() = this.name

@get:ApiMethod(ApiScope.WORKFLOW)
@get:ApiDoc("A list of users who are members of the group.")
val XdUserGroup.users: Iterable<XdUser>
    get() = this.getAggregatedUsers().asIterable()

@get:ApiMethod(ApiScope.WORKFLOW)
@get:ApiDoc("Field type. Used when defining rule requirements.")
val XdUserGroup.Companion.fieldType: String
    get() = XdUserGroup.entityType + ".fieldType"

@ApiMethod(ApiScope.PLUGIN)
fun XdRole.Companion.findOrCreate(name: String): XdRole {
    var role = XdRole.query(XdRole::name eq name).firstOrNull()
    if (role == null) {
        // Pending changes are flushed before the new role is made, so the role creation is written
        // in its own flush.
        flush()
        role = XdRole.new {
            this.name = name
        }
        // The bean name comes from the class's simple name with its first letter lowercased:
        // RingImporter becomes ringImporter. The cast throws if the bean has another type.
        val ringImporterName = RingImporter::class.java.simpleName.replaceFirstChar { it.lowercase() }
        val importer = ServiceLocator.getBean(ringImporterName) as RingImporter
        // role is replaced by the entity the importer returns, and that entity is what the caller
        // receives.
        role = importer.importRole(role.entity).toXd()
        flush()
    }
    return role
}

@ApiMethod(ApiScope.PLUGIN)
fun XdRole.Companion.findOrCreateDeveloper(): XdRole = findOrCreateDefaultRole(DefaultRole.DEVELOPER)

@ApiMethod(ApiScope.PLUGIN)
fun XdRole.Companion.findOrCreateProjectAdmin(): XdRole = findOrCreateDefaultRole(DefaultRole.PROJECT_ADMIN)

@ApiMethod(ApiScope.PLUGIN)
fun XdRole.Companion.find(name: String): XdRole? = XdRole.query(XdRole::name eq name).firstOrNull()

private fun findOrCreateDefaultRole(defaultRole: DefaultRole): XdRole {
    val name = defaultRole.roleName
    var role = XdRole.query(XdRole::name eq name).firstOrNull()
    if (role == null) {
        flush()
        role = XdRole.new { this.name = name }
        // The default role's permissions are added before the import, so the importer receives a
        // role that already carries them.
        defaultRole.permissions.forEach {
            role.addPermission(it)
        }
        val ringImporterName = RingImporter::class.java.simpleName.replaceFirstChar { it.lowercase() }
        val importer = ServiceLocator.getBean(ringImporterName) as RingImporter
        role = importer.importRole(role.entity).toXd()
        flush()
    }
    return role
}
