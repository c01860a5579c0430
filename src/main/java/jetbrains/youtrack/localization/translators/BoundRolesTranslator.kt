/*
 * Renames each of five built-in roles from their source-locale name to their target-locale name,
 * and sets the localized description. A role is left alone when any role already has the target
 * name. A warning is logged when no role has the source-locale name.
 */
package jetbrains.youtrack.localization.translators

import jetbrains.youtrack.api.l10n.ITranslator
import jetbrains.youtrack.core.l10n.localizer
import jetbrains.jetpass.userManagement.persistence.dnq.XdRole
import kotlinx.dnq.query.filter
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.query.isEmpty
import mu.KLogging
import org.springframework.stereotype.Service
import java.util.Locale

@Service
class BoundRolesTranslator : ITranslator {
    companion object : KLogging()

    /**
     * Keys are message ids for role names and values are ids for their descriptions. mapOf keeps
     * insertion order, so roles are handled in this order.
     */
    private val roleIdToDescriptionId = mapOf(
            "youtrack.role.admin" to "youtrack.role.admin.description",
            "youtrack.role.developer" to "youtrack.role.developer.description",
            "youtrack.role.reporter" to "youtrack.role.reporter.description",
            "youtrack.role.project_admin" to "youtrack.role.project_admin.description",
            "youtrack.role.issue_reader" to "youtrack.role.issue_reader.description"
    )

    override fun toLocale(fromLocale: Locale, toLocale: Locale) {
        for ((roleId, description) in roleIdToDescriptionId) {
            val translatedRole = localizer.getMsgInLocale(roleId, toLocale)
            // If the target name already exists, the role is skipped. This avoids duplicate names
            // and makes a second run for the same locale pair change nothing.
            if ((XdRole.filter { it.name eq translatedRole }).isEmpty()) {
                val boundRole = (XdRole.filter {
                    it.name eq localizer.getMsgInLocale(roleId, fromLocale)
                }).firstOrNull()
                if (boundRole != null) {
                    boundRole.name = translatedRole
                    boundRole.description = localizer.getMsgInLocale(description, toLocale)
                } else {
                    // The role keeps its current name, and only the role id goes to the warning.
                    logger.warn(BoundRolesTranslatorToLocaleClosure1x2(roleId))
                }
            }
        }
    }

    override val ordinal: Int get() {
        return 50
    }
}
