/*
 * Collects autocomplete suggestions for a command and sorts each one into an exact, prefix or
 * other bucket by how its option matches the typed text. Callers call addSuggestable repeatedly
 * and stop once it returns false. The shared limit taken from commandService.suggestLimit counts
 * down by one per stored suggestion. The collector skips repeats, either by identity or by field
 * alias. getSuggestItems then returns exact, prefix and other items in that order, prefixes the
 * category name onto options that clash case-insensitively, and fills in missing suffixes and
 * caret positions.
 */
package jetbrains.youtrack.commands.impl.cell

import java.util.Calendar

import jetbrains.charisma.main.isNotEmpty
import jetbrains.charisma.parser.date.DatePeriod
import jetbrains.charisma.parser.filter.BaseFieldNode
import jetbrains.charisma.parser.filter.EntityFieldValue
import jetbrains.charisma.persistent.xdApplicationMetaData
import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.youtrack.api.commands.ICommand
import jetbrains.youtrack.api.commands.commandService
import jetbrains.youtrack.api.context.IContext
import jetbrains.youtrack.api.dates.dateFormats
import jetbrains.youtrack.api.parser.LocalContext
import jetbrains.youtrack.api.parser.Suggestable
import jetbrains.youtrack.api.parser.Suggestion
import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.parser.base.SuggestItem
import jetbrains.youtrack.persistent.timezone

import org.apache.commons.lang.StringUtils
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.format.DateTimeFormatter

class SuggestCollector(val command: ICommand?, val context: IContext) {
    /**
     * The three buckets are concatenated in declaration order, so exact matches always come before
     * prefix matches, and prefix matches before all others.
     */
    private val exactMatchItems = ArrayList<SuggestItem>()
    private val prefixMatchItems = ArrayList<SuggestItem>()
    private val otherItems = ArrayList<SuggestItem>()
    /**
     * This set records a Suggestable only once its suggestion has actually been stored.
     */
    private val alreadyAdded = HashSet<Suggestable>()
    /**
     * A field node whose alias is already in this set is skipped, even if it is a different
     * object.
     */
    private val alreadyAddedFieldAliases = HashSet<String>()
    private var max = commandService.suggestLimit
    fun getSuggestItems(): Iterable<SuggestItem> {
        // The concatenated list is new, but it holds the same Suggestion objects, so addFieldName
        // and setCaretPosition modify the collected items in place.
        val suggestItems: Iterable<SuggestItem> = getSuggestItemsRaw()
        if (isNotEmpty(suggestItems)) {
            // items whose options differ only in case get their field name prepended to tell them apart
            val options = HashMap<String, Pair<SuggestItem, Boolean>?>()
            for (item in suggestItems) {
                val option = item.option
                val currentOption = option.lowercase()
                // The key is the option lowercased before any renaming. With "Bug" then "bug", the
                // second is renamed at once and the first is flagged, then renamed after the loop;
                // a third clash is only renamed, because the flag is already set.
                val option1 = options[currentOption]
                if (option1 != null) {
                    addFieldName(item)
                    if (!option1.second) {
                        options.put(currentOption, Pair(option1.first, true))
                    }
                } else {
                    options.put(currentOption, Pair(item, false))
                }
            }
            for (option in options.values) {
                // Every value put into the map is a non-null Pair.
                if (option!!.second) {
                    addFieldName(option.first)
                }
            }
        }
        return suggestItems.map { setCaretPosition(it) }
    }

    private fun getSuggestItemsRaw(): Iterable<SuggestItem> {
        return exactMatchItems + prefixMatchItems + otherItems
    }

    /**
     * Prepends the category name and a space, then shifts the match range by the name length plus
     * one so the highlight stays on the same letters. For example, "State" with "Open" at 0..2
     * becomes "State Open" at 6..8.
     */
    private fun addFieldName(item: SuggestItem): SuggestItem {
        if (item is Suggestion) {
            val categoryName: String? = item.categoryName
            if (categoryName != null && categoryName.length > 0) {
                val moveMatch = categoryName.length + 1
                item.option = categoryName + " " + item.option
                item.matchingStart = item.matchingStart + moveMatch
                item.matchingEnd = item.matchingEnd + moveMatch
            }
        }
        return item
    }

    /**
     * Only items with an empty suffix are changed. They get a space suffix, and the caret goes
     * after prefix, option and suffix. For example, completionStart 10, no prefix and "Open" give
     * 10+0+4+1 = 15.
     */
    private fun setCaretPosition(item: SuggestItem): SuggestItem {
        if (item is Suggestion) {
            val suffix = item.suffix
            if (suffix == null || suffix.length == 0) {
                item.suffix = " "
                item.caretPosition = item.completionStart + (item.prefix?.length ?: 0) + item.option.length + (item.suffix?.length ?: 0)
            }
        }
        return item
    }

    fun canAdd(): Boolean {
        return max > 0
    }

    /**
     * Every path returns canAdd(), so the caller learns whether the limit is used up even when
     * nothing was added.
     */
    fun addSuggestable(kp: Suggestable?, matchingText: String, completionStart: Int, completionEnd: Int): Boolean {
        if (kp == null || alreadyAdded.contains(kp)) {
            return canAdd()
        }
        var s: Suggestion? = null
        if (kp is BaseFieldNode<*>) {
            val alias = kp.fieldAlias.alias
            if (alreadyAddedFieldAliases.contains(alias)) {
                return canAdd()
            }
            // Field nodes use the overload that takes a localized "change" description. Their
            // alias is recorded even when no suggestion comes back.
            s = kp.getSuggestion(matchingText, completionStart, completionEnd, localizer.localizedMsg("AbstractTokensCell.change_{0}", kp.field.presentation))
            alreadyAddedFieldAliases.add(alias)
        } else {
            s = kp.getSuggestion(LocalContext(context), matchingText, completionStart, completionEnd)
        }
        if (s != null) {
            add(s, kp, matchingText)
        }
        return canAdd()
    }

    private fun add(suggestion: Suggestion, value: Suggestable, matchingText: String) {
        // While the command is in error, a suggestion cannot be marked complete.
        if (command != null && command.isError) {
            suggestion.isComplete = false
        }
        if (value is EntityFieldValue<*>) {
            val fieldValue = value.fieldValue
            if (fieldValue is DatePeriod) {
                suggestion.description = printDate(fieldValue.from, dateFormats.humanDate)
                // a number typed for a date is taken as a day of the current month
                if (!matchingText.isBlank() && StringUtils.isNumeric(matchingText)) {
                    try {
                        // A digit string too long for an Int throws NumberFormatException. The
                        // exception is swallowed, so the plain period suggestion is kept.
                        val matchingInt = Integer.parseInt(matchingText)
                        // The calendar holds the current time in the application time zone, while
                        // printDate formats in the logged-in user's zone.
                        val calender = Calendar.getInstance(xdApplicationMetaData.timezone.toTimeZone())
                        // Numbers above the last day of the current month keep the plain period
                        // suggestion, and so does zero.
                        if (matchingInt > 0 && matchingInt <= calender.getActualMaximum(Calendar.DAY_OF_MONTH)) {
                            // For example, typing "5" moves the date to the 5th of this month. The
                            // match range is then the final characters of the printed date, as
                            // many as were typed.
                            calender.set(Calendar.DAY_OF_MONTH, matchingInt)
                            suggestion.option = printDate(calender.getTimeInMillis(), dateFormats.parsableDateFormat)
                            suggestion.description = printDate(calender.getTimeInMillis(), dateFormats.humanDate)
                            suggestion.matchingStart = suggestion.option.length - matchingText.length
                            suggestion.matchingEnd = suggestion.option.length
                            // Only the prefix and other buckets are checked. On a duplicate,
                            // nothing is stored, recorded or counted.
                            if ((otherItems + prefixMatchItems).any { it.option == suggestion.option }) {
                                return
                            }
                        }
                    } catch (e: NumberFormatException) {
                    }
                }
            }
        }
        alreadyAdded.add(value)
        // With typed text "OPEN", the option "open" goes to the exact bucket. Typed "op" puts
        // "Open" in the prefix bucket and "reopen" in the other bucket.
        if (matchingText.equals(suggestion.option, ignoreCase = true)) {
            exactMatchItems.add(suggestion)
        } else if (suggestion.option.startsWith(matchingText, ignoreCase = true)) {
            prefixMatchItems.add(suggestion)
        } else {
            otherItems.add(suggestion)
        }
        max--
    }

    /**
     * A null timestamp prints the epoch in UTC. Any other timestamp uses the logged-in user's zone
     * and the localizer's locale.
     */
    private fun printDate(timestamp: Long?, format: DateTimeFormatter): String {
        return format
                .withLocale(localizer.locale)
                .print(if (timestamp == null) DateTime(0L, DateTimeZone.UTC) else DateTime(timestamp, xdLoggedInUser.timezone()))
    }


}
