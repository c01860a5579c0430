/*
 * Renames the built-in all-users group to its name in the target locale. Any group already holding
 * that name is renamed aside first. Message lookup falls back to the default message when the
 * locale lookup throws a NullPointerException.
 */
package jetbrains.youtrack.localization.translators

import jetbrains.youtrack.api.l10n.BaseTranslator
import jetbrains.youtrack.api.l10n.ITranslator
import jetbrains.youtrack.api.l10n.localizationService
import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.core.persistent.user.XdUserGroup
import jetbrains.youtrack.core.persistent.xdAllUsersGroup
import kotlinx.dnq.query.filter
import kotlinx.dnq.query.firstOrNull
import mu.KLogging
import org.apache.commons.lang.RandomStringUtils
import org.springframework.stereotype.Service
import java.util.Locale

@Service
class AllUsersGroupTranslator : BaseTranslator(), ITranslator {
    companion object : KLogging()

    override fun toLocale(fromLocale: Locale, toLocale: Locale) {
        /**
         * Progress is reported through the shared localization service before any group is
         * touched.
         */
        localizationService.translationStatus = "Processing user groups"
        val nameInNewLocale = getInLocale("youtrack.group.all_users_name", toLocale)

        // a group already carrying the target name is renamed with a random suffix to avoid a clash
        val existingGroup = (XdUserGroup.filter { it.name eq nameInNewLocale }).firstOrNull()
        if (existingGroup != null){
            // Five random letters are appended, e.g. "All Users" becomes something like "All
            // Users_QwErT", which frees the target name.
            existingGroup.name = existingGroup.name + "_" + RandomStringUtils.randomAlphabetic(5)
            logger.warn("User group name conflict detected during translation. Renaming existing group " +
                    "'$nameInNewLocale' to '${existingGroup.name}'.")
        }

        /**
         * This runs after the conflicting group is renamed, so the all-users group takes a name no
         * other group holds.
         */
        xdAllUsersGroup.name = nameInNewLocale
    }

    /**
     * This is the same ordinal that BoundRolesTranslator returns.
     */
    override val ordinal: Int get() = 50

    override fun getInLocale(id: String, locale: Locale): String {
        return try {
            super.getInLocale(id, locale)
        } catch (npe: NullPointerException) {
            localizer.getDefaultMsg(id)
        }
    }
}
