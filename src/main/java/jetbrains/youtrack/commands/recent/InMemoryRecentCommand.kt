/*
 * Holds one recent command as a suggestion, built from a persistent record with its comment,
 * visibility lists and a localized execution-time description. copyToSuggest makes a copy through
 * the copy constructor and sets the positions and group on that copy, leaving the cached instance
 * unchanged.
 */
package jetbrains.youtrack.commands.recent

import jetbrains.charisma.service.getUserProfileService
import jetbrains.youtrack.api.dates.getDateFormats
import jetbrains.youtrack.api.parser.Suggestion
import jetbrains.youtrack.api.parser.SuggestionType
import jetbrains.youtrack.commands.Localization
import jetbrains.youtrack.core.l10n.getLocalizer
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.persistent.user.XdUserGroup
import kotlinx.dnq.query.toList
import org.joda.time.DateTime

class InMemoryRecentCommand : Suggestion {

  /**
   * Also carries over the comment and visibility lists, sharing the same list objects with the
   * source.
   */
  constructor(item: InMemoryRecentCommand) : super(item) {
    this.comment = item.comment
    this.visibleGroups = item.visibleGroups
    this.visibleUsers = item.visibleUsers
  }

  /**
   * The description is stamped with the stored execution time, shown in the author's time zone.
   */
  constructor(persistent: XdRecentCommand, author: XdUser) : super(persistent.command, null, 0, 0, 0, 0, SuggestionType.CATEGORY_VALUE) {
    description = formatTimestamp(persistent.recentExecution, author)
    comment = persistent.comment
    // toList snapshots the permitted groups and users at the moment the command is loaded.
    visibleGroups = persistent.permittedGroup.toList()
    visibleUsers = persistent.permittedUser.toList()
  }

  private fun formatTimestamp(timestamp: Long?, author: XdUser): String {
    val timezone = getUserProfileService().getGeneralUserProfile(author).getTimeZone()
    val time = getDateFormats().gmailLike.withLocale(getLocalizer().locale).print(DateTime(timestamp, timezone))
    return Localization.humanTimeWithPreposition.invoke() + time
  }

  fun copyToSuggest(command: String, caret: Int): InMemoryRecentCommand {
    val cachedCommand = InMemoryRecentCommand(this)
    // Completion covers the whole typed text while matching ends at the caret, e.g. text
    // "assignee" with caret 3 gives 8 and 3.
    cachedCommand.completionEnd = command.length
    cachedCommand.matchingEnd = caret
    cachedCommand.suffix = " "
    cachedCommand.group = getLocalizer().localizedMsg("recent_commands.description")
    return cachedCommand
  }

  val comment: String?
  val visibleGroups: Iterable<XdUserGroup>
  val visibleUsers: Iterable<XdUser>
}
