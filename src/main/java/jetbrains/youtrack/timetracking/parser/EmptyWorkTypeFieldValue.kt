/*
 * Empty choice for filtering by work item type. It passes the locale's empty work type value and
 * the localized "no type" description to BaseEmptyFieldValue and runs no commands.
 */
package jetbrains.youtrack.timetracking.parser

import java.util.Locale
import jetbrains.charisma.parser.DoNothingCommandExecutorFactory
import jetbrains.charisma.parser.filter.BaseEmptyFieldValue
import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.timetracking.persistence.XdWorkItemType

open class EmptyWorkTypeFieldValue(locale: Locale, shouldSuggest: Boolean) : BaseEmptyFieldValue<XdWorkItemType?>(
        XdWorkItemType.emptyValue(locale),
        localizer.getMsgInLocale("WorkItemType.No_type_description", locale),
        shouldSuggest),
        DoNothingCommandExecutorFactory
