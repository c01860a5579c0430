/*
 * When the system locale changes, default work item types are renamed from their name in the old
 * locale to the name in the new one.
 */
package jetbrains.youtrack.timetracking.plugin

import java.util.Locale

import jetbrains.youtrack.api.l10n.BaseTranslator
import jetbrains.youtrack.api.l10n.ITranslator
import jetbrains.youtrack.timetracking.persistence.XdWorkItemType

import kotlinx.dnq.query.filter
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.query.isEmpty

import org.springframework.stereotype.Service

@Service
class WorkItemTypeTranslator : BaseTranslator(), ITranslator {

    override fun toLocale(fromLocale: Locale, toLocale: Locale) {
        XdWorkItemType.defaultTypeNamesIds.forEach { id ->
            val oldName = getInLocale(id, fromLocale)
            // If no type has the old localized name, for example because it was renamed by hand,
            // that id is skipped.
            val type = XdWorkItemType.filter { it.name eq oldName }.firstOrNull() ?: return@forEach
            val newName = getInLocale(id, toLocale)
            // The rename is skipped when some type already holds the new name, so two types never
            // end up sharing it.
            if (XdWorkItemType.all().filter { it.name eq newName }.isEmpty) {
                type.name = newName
            }
        }
    }

    override val ordinal: Int get() {
        return 50
    }
}
