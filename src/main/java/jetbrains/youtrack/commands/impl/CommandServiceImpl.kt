/*
 * Parses, suggests for and executes command strings against issues. Each call to parse creates a
 * fresh parser and reads the keyword prefix trees inside a read scope. execute parses against a
 * context holding only the given issue. If any command is invalid, it throws a localized error.
 * Otherwise it may add a comment command, runs the list and flushes, either with the silent event
 * marker in place or without it. The suggestion limit is kept per thread, so callers see the value
 * that suggest set while it runs.
 */
package jetbrains.youtrack.commands.impl

import jetbrains.charisma.event.EventMarker
import jetbrains.charisma.keyword.prefixTrees
import jetbrains.charisma.persistent.silentApplyEventMarker
import jetbrains.youtrack.api.commands.CommandService
import jetbrains.youtrack.api.commands.ICommandList
import jetbrains.youtrack.api.context.IContext
import jetbrains.youtrack.commands.impl.cell.CommentCell
import jetbrains.youtrack.commands.impl.command.OneCellCommand
import jetbrains.youtrack.commands.impl.executor.AddCommentCommandExecutor
import jetbrains.youtrack.commands.service.IssueDisassembler
import jetbrains.youtrack.commands.service.issueIdEncoder
import jetbrains.youtrack.context.Context
import jetbrains.youtrack.core.l10n.CompositeLocalizationObject
import jetbrains.youtrack.core.l10n.IdentityLocalizationObject
import jetbrains.youtrack.core.l10n.LocalizationObject
import jetbrains.youtrack.core.l10n.LocalizedLogicException
import jetbrains.youtrack.core.legacy.flush
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.user.XdUserGroup
import jetbrains.youtrack.parser.base.SuggestItem

import kotlinx.dnq.query.asIterable
import kotlinx.dnq.query.asQuery

import org.apache.commons.lang.StringEscapeUtils
import org.springframework.stereotype.Component

@Component("commandService")
class CommandServiceImpl : CommandService {
  /**
   * One factory serves every call, but each parse builds its own parser from it.
   */
  private val parserFactory = CommandParserFactory()

  /**
   * Null and empty input both become a single space, for example null → " " and "" → " ". Any
   * other text, such as "fixed", passes through unchanged.
   */
  private fun orSpace(command: String?) =
      if(command.isNullOrEmpty()) " " else command


  /**
   * The default limit is 15 for each thread until suggest overrides it.
   */
  private val _suggestLimit = object : ThreadLocal<Int>() {
    override fun initialValue(): Int {
      return 15
    }
  }

  /**
   * The prefix trees are read only inside this scope, and the parser gets them as it.
   */
  override fun parse(command: String?, context: IContext): ICommandList = prefixTrees.read {
    parserFactory.create().parse(it, orSpace(command), context)
  }
  
  override fun parse(command: String?, issue: XdIssue): ICommandList {
    val context = jetbrains.youtrack.context.Context()
    context.selectedIssues = listOf(issue)
    return parse(command, context)
  }
  
  override fun createCommandFromIssue(issue: XdIssue): Iterable<String> =
      IssueDisassembler(issue).getCommands()
  
  override fun decodeIssues(issueIds: String?): Iterable<XdIssue> =
      issueIdEncoder.toIssues(issueIds).asQuery(XdIssue).asIterable()
  
  /**
   * The value depends on the thread, so it reflects the limit set by suggest only on the same
   * thread and only during that call.
   */
  override val suggestLimit: Int get() = _suggestLimit.get()
  
  override fun suggest(commandList: ICommandList, caret: Int, maxSuggestions: Int): Iterable<SuggestItem> {
    // The limit is set before suggestions are computed, so code that reads suggestLimit during
    // getSuggestions uses the caller's maximum.
    _suggestLimit.set(maxSuggestions)
    try {
      return prefixTrees.read { commandList.getSuggestions(caret).take(maxSuggestions) }
    } finally {
      // The default is restored even if getSuggestions throws, so a later call on this thread does
      // not keep the old limit.
      _suggestLimit.set(15)
    }
  }
  
  override fun execute(issue: XdIssue, command: String?): ICommandList =
      execute(issue, command, null, null, false)
  
  override fun execute(issue: XdIssue, command: String?, comment: String?, group: XdUserGroup?, silent: Boolean): ICommandList {
    val context = jetbrains.youtrack.context.Context()
    context.selectedIssues = listOf(issue)
    val commandList = parse(orSpace(command), context)
    if (commandList.hasErrors()) {
      val errors = CompositeLocalizationObject()
      val newLine = IdentityLocalizationObject("\n")
      // Texts are HTML-escaped, and each invalid command adds a line after the header line.
      errors.append(LocalizationObject("Issue.Command_{0}_is_invalid", StringEscapeUtils.escapeHtml(orSpace(command))))
      errors.append(newLine)
      for (command1 in commandList.commands) {
        if (command1.isError) {
          errors.append(LocalizationObject("Issue.Unknown_command_{0}",
              StringEscapeUtils.escapeHtml(command1.text)))
          errors.append(newLine)
        }
      }
      throw LocalizedLogicException(errors)
    }
    // A comment is added only when it has non-whitespace text and no command deletes the issue. A
    // null group gives an empty group list.
    if (comment != null && comment.isNotBlank() && !commandList.hasDeleteIssueCommand()) {
      val commentExecutor = AddCommentCommandExecutor(comment, listOfNotNull(group), null)
      commandList.addCommand(OneCellCommand(commandList, CommentCell(), commentExecutor))
    }
    if (silent) {
      silentApplyEventMarker.use {
        commandList.execute()
        // Flushing happens inside use, so the marker is still present when changes are written.
        flush()
      }
    } else {
      commandList.execute()
      flush()
    }
    return commandList
  }

  // Keeps the marker added while the closure runs
  private fun <R> EventMarker.use(closure: () -> R): R {
    add()
    try {
      return closure()
    } finally {
      // The marker is removed even when the closure throws.
      remove()
    }
  }
}
