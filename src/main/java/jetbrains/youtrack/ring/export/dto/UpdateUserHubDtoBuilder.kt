/*
 * Builds a partial Hub user record that carries only the user fields with pending changes, so an
 * update sends just what was edited. Change tracking on the user given to the constructor decides
 * whether each field is included, while the values themselves are read from the user passed to
 * build. The Hub id is always set and a profile object is always attached, even when none of its
 * parts changed. Email and group conversion come from the parent builder, and roles from the
 * shared role builder.
 */
package jetbrains.youtrack.ring.export.dto

import jetbrains.charisma.service.userProfileService
import jetbrains.jetpass.rest.dto.JabberJSON
import jetbrains.jetpass.rest.dto.LocaleJSON
import jetbrains.jetpass.rest.dto.ProfileJSON
import jetbrains.jetpass.rest.dto.UserJSON
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.persistent.XdUserProfile
import jetbrains.youtrack.persistent.profile
import jetbrains.youtrack.persistent.userRoles
import kotlinx.dnq.query.toList
import jetbrains.youtrack.ring.hubUuidNotNull
import jetbrains.youtrack.ring.export.roleJsonBuilder

import kotlinx.dnq.util.hasChanges

class UpdateUserHubDtoBuilder(private val oldEntity: XdUser) : ExportUserHubDtoBuilder() {

    override fun build(entity: XdUser): UserJSON {
        val json = UserJSON()

        //Jetpass ID of user
        json.id = entity.hubUuidNotNull

        // Each block below fills a field only when that property has pending changes; unchanged
        // fields keep the fresh UserJSON defaults.
        if (oldEntity.hasChanges(XdUser::banned)) {
            json.isBanned = entity.banned
        }

        if (oldEntity.hasChanges(XdUser::fullName)) {
            //Full name of user
            json.setName(entity.visibleName)
        }

        if (oldEntity.hasChanges(XdUser::login)) {
            //Login name of user
            json.login = entity.login
        }

        val profileJson = ProfileJSON()

        // Jabber account of user
        if (oldEntity.hasChanges(XdUser::jabberAccountName)) {
            val jabber = JabberJSON()
            jabber.setJabber(entity.jabberAccountName)
            profileJson.jabber = jabber
        }

        // Email of user
        if (oldEntity.hasChanges(XdUser::email)) {
            profileJson.email = ExportUserHubDtoBuilder.toEmailJson(entity)
        }

        // The profile is attached before the locale block runs, and the later locale still reaches
        // the result because the same object is referenced.
        json.profile = profileJson

        if (oldEntity.hasChanges(XdUser::userRoles)) {
            // The user's role query is materialised to a list before conversion into Hub project
            // roles.
            json.projectRoles = roleJsonBuilder.toHubProjectRolesJson(entity.userRoles.toList())
        }

        if (oldEntity.hasChanges(XdUser::groups)) {
            json.groups = getUserGroupsJSON(entity)
        }

        // Locale of youtrack. General user profile.
        if (oldEntity.profile.hasChanges(XdUserProfile::locale)) {
            val locale = userProfileService.getGeneralUserProfile(entity).locale
            val localeJson = LocaleJSON()
            // For example, a locale with tag "en-US" gives name "en_US", language "en" and region
            // "US".
            localeJson.name = locale.toLanguageTag().replace("-", "_")
            localeJson.language = locale.language
            localeJson.region = locale.country
            profileJson.locale = localeJson
        }

        return json
    }
}
