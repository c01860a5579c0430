package jetbrains.youtrack.agile.persistence

import java.util.Locale

import jetbrains.charisma.customfields.persistence.fields.XdProjectVersion
import jetbrains.youtrack.agile.Localization
import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.core.persistent.issue.XdIssue

import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.query.XdMutableQuery
import kotlinx.dnq.xdLink0_N
import kotlinx.dnq.xdNullableLongProp

const val SPRINT_TO_ISSUE_ASSOCIATION_NAME = "_issues"
const val ISSUE_TO_SPRINT_ASSOCIATION_NAME = "_sprints"

/**
 * Both sides of the issue-sprint link are cleared on delete, so deleting an issue or a sprint
 * removes only the association, never the other entity.
 */
val XdIssue.sprints: XdMutableQuery<XdSprint> by xdLink0_N(XdSprint::issues,
        dbPropertyName = ISSUE_TO_SPRINT_ASSOCIATION_NAME,
        dbOppositePropertyName = SPRINT_TO_ISSUE_ASSOCIATION_NAME,
        onDelete = OnDeletePolicy.CLEAR,
        onTargetDelete = OnDeletePolicy.CLEAR)

// A sprint name is invalid if it matches a localized name of the current or default sprint in any locale.
fun isValidSprintName(name: String): Boolean {
    // Trimming and lowercasing with the root locale keep the comparison independent of surrounding
    // spaces, case and the server's default locale.
    val trimmedSprintName = name.trim().toLowerCase(Locale.ROOT)

    // Every locale's translation of both keys is collected, so a name reserved in any language is
    // rejected.
    val localizedNames = listOf(
            Localization.currentSprintKey,
            Localization.defaultSprintKey
    ).flatMap { key ->
        localizer.allLocales.map { locale -> localizer.getMsgInLocale(key, locale.locale).toLowerCase(Locale.ROOT) }
    }
    // Returns true when no reserved name matches.
    return !localizedNames.contains(trimmedSprintName)
}


var XdProjectVersion.startDate: Long? by xdNullableLongProp()
