/*
 * Shared value patterns for query fields, built once as top-level values. Entity patterns resolve
 * a text first by id, then by each listed name property in turn. Property patterns accept any
 * non-empty text and suggest the stored values. The permission pattern resolves a text to a list,
 * and parsed patterns read dates, numbers and plain values.
 */
package jetbrains.jetpass.dao.dnq.query.value

import jetbrains.gap.filter.query.context.NameOption
import jetbrains.gap.filter.query.context.execute.ValueMatcher
import jetbrains.gap.filter.query.context.execute.ValuePattern
import jetbrains.jetpass.dao.dnq.api.JetPassDAOContainer
import jetbrains.jetpass.spring.bean
import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUser
import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUserGroup
import jetbrains.jetpass.userManagement.persistence.dnq.XdOrganization
import jetbrains.jetpass.userManagement.persistence.dnq.XdPermission
import jetbrains.jetpass.userManagement.persistence.dnq.XdProject
import jetbrains.jetpass.userManagement.persistence.dnq.XdProjectTeam
import jetbrains.jetpass.userManagement.persistence.dnq.XdResource
import jetbrains.jetpass.userManagement.persistence.dnq.XdRole
import jetbrains.jetpass.userManagement.persistence.dnq.XdService
import jetbrains.jetpass.userManagement.persistence.dnq.event.XdEvent
import jetbrains.jetpass.userManagement.persistence.dnq.event.XdEventType
import jetbrains.jetpass.userManagement.persistence.dnq.module.XdAuthModule
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.or
import kotlinx.dnq.query.query
import kotlinx.dnq.query.toList
import org.joda.time.DateTime

val daoContainer: JetPassDAOContainer by bean()

/**
 * Users are matched by resolve, then by login only, and login values are suggested.
 */
val userQueryFieldValuePattern = EntityValuePattern("{user}", "Users", XdBaseUser, listOf(XdBaseUser::login), XdBaseUser::resolve)

val groupQueryFieldValuePattern = EntityValuePattern("{group}", "Groups", XdBaseUserGroup, listOf(XdBaseUserGroup::name), XdBaseUserGroup::resolve)

val teamQueryFiledValuePattern = EntityValuePattern("{team}", "Project teams", XdProjectTeam, listOf(XdProjectTeam::name), XdProjectTeam::resolve)

/**
 * Name is tried before key, so a text equal to one project's name and another project's key
 * selects the project with that name.
 */
val projectQueryFieldValuePattern = EntityValuePattern("{project}", "Projects", XdProject, listOf(XdProject::name, XdProject::key), XdProject::resolve)

val organizationQueryFieldValuePattern = EntityValuePattern("{organization}", "Organizations", XdOrganization, listOf(XdOrganization::name, XdOrganization::key), XdOrganization::resolve)

val resourceQueryFieldValuePattern = EntityValuePattern("{resource}", "Resources", XdResource, listOf(XdResource::name, XdResource::key), XdResource::resolve)

val roleQueryFieldValuePattern = EntityValuePattern("{role}", "Roles", XdRole, listOf(XdRole::name, XdRole::key), XdRole::resolve)

val serviceQueryFieldValuePattern = EntityValuePattern("{service}", "Services", XdService, listOf(XdService::name, XdService::key), XdService::resolve)

val authModuleQueryFieldValuePattern = EntityValuePattern("{authModule}", "Auth Modules", XdAuthModule, listOf(XdAuthModule::name), XdAuthModule::resolve)

/**
 * No resolveId is given, so the default returns null and only displayName can match.
 */
val auditEventTypeQueryFieldValuePattern = EntityValuePattern("{eventType}", "Event Types", XdEventType, listOf(XdEventType::displayName))

/**
 * Any non-empty text matches, and suggestions are the distinct type values of the auth modules.
 */
val authModuleTypeQueryFieldValuePattern = PropertyValuePattern("{authModuleType}", "Auth Module Types", XdAuthModule, XdAuthModule::type)

val entityTypeQueryFieldValuePattern = PropertyValuePattern("{entityType}", "Entity Types", XdEvent, XdEvent::entityType)

/**
 * The permissions with the given key or name; matches when there is one at least.
 */
val permissionQueryFieldValuePattern: ValuePattern<List<XdPermission>> = object : ValuePattern<List<XdPermission>> {
    // Used only for the placeholder, the description and the suggestions; matching is done by
    // matcher below.
    private val names = PropertyValuePattern("{permission}", "Permissions", XdPermission, XdPermission::name)
    override val placeholder get() = names.placeholder
    override val description get() = names.description
    override val isHidden get() = false

    override fun matcher(value: String): ValueMatcher<List<XdPermission>> {
        // A text equal to the key of one permission and the name of another yields both. Text that
        // equals neither fails to match.
        val permissions = XdPermission.query((XdPermission::key eq value) or (XdPermission::name eq value)).toList()
        return if (permissions.isNotEmpty()) ValueMatcher(true, permissions) else ValueMatcher(false)
    }

    override fun suggest(matchedText: String): Iterable<NameOption> = names.suggest(matchedText)
}

val dateTimeQueryFieldValuePattern = ParsedValuePattern("{date}", "Date and time") {
    try {
        // Joda's DateTime.parse reads ISO-8601 text. Unparsable text throws
        // IllegalArgumentException, which becomes null and so no match.
        DateTime.parse(it)
    } catch (e: IllegalArgumentException) {
        null
    }
}

/**
 * The text "42" gives 42. Both "4.2" and a value beyond the Long range give null, and so no match.
 */
val numberQueryFieldValuePattern = ParsedValuePattern("{number}", "Number") { it.toLongOrNull() }

/**
 * Any non-empty text matches unchanged, while the empty string gives null and so fails to match.
 */
val valueQueryFieldValuePattern = ParsedValuePattern("{value}", "Value") { it.takeIf { it.isNotEmpty() } }
