/*
 * Holds the mutable state of one parse of a command string, together with the primitive steps a
 * parser drives over it. The string is split into tokens once, and the cursor `currentToken` walks
 * them. Each try... method matches the longest run of tokens against a prefix tree from
 * `prefixData`, records the matched span in a cell, and moves the cursor only when it succeeds.
 * The parts collected so far (command type, fields, value factory, link type, issue id, work item
 * parts) are assembled into a Command appended to `commandList`, and reset() then clears them for
 * the next command. The unexpected... methods record errors instead: they either widen a trailing
 * error cell or add a new error command, and they always advance the cursor.
 */
package jetbrains.youtrack.commands.impl

import jetbrains.charisma.keyword.issue.IssueIdTreeKey
import jetbrains.charisma.keyword.predefinedFieldStar
import jetbrains.charisma.keyword.predefinedFieldTag
import jetbrains.charisma.keyword.predefinedFieldWork
import jetbrains.charisma.keyword.charIterableFactory
import jetbrains.charisma.parser.CategoryTreeKey
import jetbrains.charisma.parser.date.DatePeriod
import jetbrains.charisma.parser.filter.BaseFieldNode
import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.api.commands.ICell
import jetbrains.youtrack.api.commands.ICommandExecutor
import jetbrains.youtrack.api.commands.ICommandExecutorFactory
import jetbrains.youtrack.api.commands.PredefinedCommandType
import jetbrains.youtrack.api.context.IContext
import jetbrains.youtrack.api.parser.IField
import jetbrains.youtrack.api.parser.IFieldValue
import jetbrains.youtrack.api.timeTracking.timeTrackingProvider
import jetbrains.youtrack.commands.impl.cell.AbstractCell
import jetbrains.youtrack.commands.impl.cell.AbstractTokensCell
import jetbrains.youtrack.commands.impl.cell.AnyIssueIdCell
import jetbrains.youtrack.commands.impl.cell.CommandTypeCell
import jetbrains.youtrack.commands.impl.cell.EofCell
import jetbrains.youtrack.commands.impl.cell.FieldCell
import jetbrains.youtrack.commands.impl.cell.FieldValueCell
import jetbrains.youtrack.commands.impl.cell.IIssueIdCell
import jetbrains.youtrack.commands.impl.cell.LinkTypeCell
import jetbrains.youtrack.commands.impl.cell.LinkedIssueIdCell
import jetbrains.youtrack.commands.impl.cell.NewTagCell
import jetbrains.youtrack.commands.impl.cell.SpaceCell
import jetbrains.youtrack.commands.impl.cell.UnexpectedCell
import jetbrains.youtrack.commands.impl.cell.UnexpectedEofCell
import jetbrains.youtrack.commands.impl.cell.UnexpectedIssueIdCell
import jetbrains.youtrack.commands.impl.cell.UnexpectedIssueIdEofCell
import jetbrains.youtrack.commands.impl.cell.UnexpectedLinkedIssueIdCell
import jetbrains.youtrack.commands.impl.cell.UnexpectedLinkedIssueIdEofCell
import jetbrains.youtrack.commands.impl.cell.UnexpectedWorkItemDateOrDurationCell
import jetbrains.youtrack.commands.impl.cell.UnexpectedWorkItemDateOrDurationEofCell
import jetbrains.youtrack.commands.impl.cell.WorkItemDateOrDurationCell
import jetbrains.youtrack.commands.impl.cell.WorkItemDescriptionCell
import jetbrains.youtrack.commands.impl.cell.WorkTypeCell
import jetbrains.youtrack.commands.impl.command.OneCellCommand
import jetbrains.youtrack.commands.impl.executor.AddCommentCommandExecutor
import jetbrains.youtrack.commands.impl.executor.AddNewTagCommandExecutor
import jetbrains.youtrack.commands.impl.executor.CompositeCommandExecutorFactory
import jetbrains.youtrack.commands.impl.executor.DeleteIssueCommandExecutor
import jetbrains.youtrack.commands.impl.executor.LinkCommandExecutor
import jetbrains.youtrack.commands.impl.executor.ProjectSpecificCommandExecutorFactory
import jetbrains.youtrack.commands.impl.executor.RemoveLinkCommandExecutor
import jetbrains.youtrack.commands.impl.executor.UnvoteIssueCommandExecutor
import jetbrains.youtrack.commands.impl.executor.VoteIssueCommandExecutor
import jetbrains.youtrack.commands.impl.type.CommandType
import jetbrains.youtrack.commands.impl.type.LinkCommand
import jetbrains.youtrack.commands.impl.type.PredefinedCommand
import jetbrains.youtrack.commands.plugin.commandTreeKey
import jetbrains.youtrack.commands.predicate.FieldPredicate
import jetbrains.youtrack.commands.predicate.FieldValuePredicate
import jetbrains.youtrack.commands.predicate.HasIssuePermissionPredicate
import jetbrains.youtrack.commands.predicate.ProjectSpecificFieldsPredicate
import jetbrains.youtrack.commands.predicate.ProjectSpecificValuesPredicate
import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.parser.api.IPredicate
import jetbrains.youtrack.parser.api.IPrefixTreesData
import jetbrains.youtrack.parser.api.IWord
import jetbrains.youtrack.parser.api.PrefixIterable
import jetbrains.youtrack.parser.api.PrefixIterableKey
import jetbrains.youtrack.parser.api.WordType
import jetbrains.youtrack.parser.impl.WordStringUtil

import kotlinx.dnq.XdEntity

import org.joda.time.Period

/**
 * `command` is used only to build `tokens` and `commandList`; everything else works on token
 * indexes and their offsets into `commandList.text`.
 */
class CommandParserData(private val prefixData: IPrefixTreesData,
                        val context: IContext,
                        command: String) {

    /**
     * Set to true by createNewTagCommand and set from isAddTag by createCommand; reset() leaves it
     * alone, so it reflects the most recent command that was built.
     */
    var hasAddTagCommandAtTheEnd = false

    var commandType: PredefinedCommand? = null
    /**
     * Fields the current command targets. Several entries mean a field name matched different
     * fields across projects, which switches tryFieldValue and createCommandExecutor to their
     * multi-field handling.
     */
    private var filterField: List<IField>? = null
    var linkType: LinkCommand? = null
    /**
     * Factory for the value matched last. The work item steps cast it to IFieldValue to read a
     * Period or a DatePeriod from it.
     */
    var commandFactory: ICommandExecutorFactory? = null

    /**
     * Each cell marks the token span of one recognised part; they are passed to Command in reading
     * order, with null for parts not seen yet.
     */
    private var commandTypeCell: ICell? = null
    private var fieldCell: ICell? = null
    var fieldValueCell: ICell? = null
    private var linkTypeCell: ICell? = null
    private var issueIdCell: IIssueIdCell? = null
    /**
     * Tokens can include space tokens, because isFieldValueSeparator tests for WordType.SPACE.
     */
    val tokens: List<IWord> = WordStringUtil.toWords(command)
    val commandList = CommandList(command, tokens, prefixData, context)
    /**
     * Index of the next unconsumed token. It can reach or pass tokens.size, and the unexpected...
     * methods treat that as end of input.
     */
    var currentToken = 0
    /**
     * Tree keys are looked up from ServiceLocator when the object is built; a bean of another type
     * makes the cast throw ClassCastException.
     */
    private val categoryTreeKey: CategoryTreeKey = ServiceLocator.getBean("categoryTreeKey") as CategoryTreeKey
    private val dateTimeTreeKey: PrefixIterableKey<*> = ServiceLocator.getBean("dateTimeTreeKey") as PrefixIterableKey<*>
    private val datePeriodTreeKey: PrefixIterableKey<*> = ServiceLocator.getBean("datePeriodTreeKey") as PrefixIterableKey<*>
    private val relativeDateTreeKey: PrefixIterableKey<*> = ServiceLocator.getBean("relativeDateTreeKey") as PrefixIterableKey<*>
    private val workTypesTreeKey: PrefixIterableKey<*> = ServiceLocator.getBean("workTypesTreeKey") as PrefixIterableKey<*>
    private val issueIdTreeKey: IssueIdTreeKey = ServiceLocator.getBean("issueIdTreeKey") as IssueIdTreeKey
    private val periodTreeKey: PrefixIterableKey<*> = ServiceLocator.getBean("periodTreeKey") as PrefixIterableKey<*>
    /**
     * Work item parts collected across several steps; workDate starts as the current time in
     * milliseconds, both here and after each reset().
     */
    var workType: XdEntity? = null
    private var workDuration: Int? = null
    private var workDate = System.currentTimeMillis()
    var workTypeCell: ICell? = null
    private var workDurationCell: ICell? = null
    private var workDateCell: ICell? = null

    /**
     * Rebuilt on every read, so it always reflects the current commandType and first filter field.
     */
    private val singleFieldKeywordPredicate: FieldValuePredicate
        get() = FieldValuePredicate(context, commandType, filterField?.firstOrNull())

    private val singleFieldPredicate: FieldPredicate
        get() = FieldPredicate(context, commandType)

    private val hasIssuePermissionPredicate: IPredicate
        get() = HasIssuePermissionPredicate()

    /**
     * Clears only per-command state; tokens, currentToken, commandList and
     * hasAddTagCommandAtTheEnd carry over, so the next command starts at the current cursor with
     * nothing recognised.
     */
    fun reset() {
        commandType = null
        filterField = null
        commandFactory = null
        linkType = null

        commandTypeCell = null
        fieldCell = null
        fieldValueCell = null
        linkTypeCell = null

        issueIdCell = null

        workType = null
        workDate = System.currentTimeMillis()
        workDuration = null
        workTypeCell = null
        workDateCell = null
        workDurationCell = null
    }

    /**
     * If the last cell is already an UnexpectedCell, reading oneMoreToken widens it over this
     * token, so a run of unknown tokens yields one error command instead of one per token.
     */
    internal fun unexpectedEverything() {
        val existingCommand = commandList.lastCell
        if (existingCommand is UnexpectedCell) {
            existingCommand.oneMoreToken
        } else {
            // The error command has no executor and no other cells, so nothing recognised earlier
            // is attached to it.
            commandList.addCommand(Command(commandList, null, createUnexpectedCell(localizer.localizedMsg("CommandParser.unknown_command"))))
        }
        currentToken++
    }

    internal fun unexpectedFieldOrValue() {
        val existingCommand = commandList.lastCell
        if (existingCommand is UnexpectedCell) {
            existingCommand.oneMoreToken
        } else {
            // Keeps the command type and link type cells, so the error stays grouped with the part
            // of the command already recognised.
            commandList.addCommand(Command(commandList, null, commandTypeCell, linkTypeCell,
                    createUnexpectedCell(localizer.localizedMsg("CommandParser.field_name_or_field_value_expected"))))
        }
        currentToken++
    }

    internal fun unexpectedValueForField() {
        val whatIsExpected: String
        // For star or unstar the filter field is forced to the star field. The message then
        // depends on whether the context allows UPDATE_WATCHES on the selected issues.
        if (isStarUnstar) {
            filterField = listOf(predefinedFieldStar)
            whatIsExpected = if (context.isSelectedIssuesAccessible(Operation.UPDATE_WATCHES))
                localizer.localizedMsg("CommandParser.User_login_expected")
            else
                localizer.localizedMsg("CommandParser.You_have_no_permissions_to_update_issue_watchers")
        } else {
            val fieldPresentation = filterField?.firstOrNull()?.presentation
            whatIsExpected = localizer.localizedMsg("CommandParser.{field_value}_expected", fieldPresentation)
        }

        // When an existing error cell is widened, the cursor is advanced here and again below,
        // moving two tokens in total.
        val existingCommand = commandList.lastCell
        if (existingCommand is UnexpectedCell) {
            existingCommand.oneMoreToken
            ++currentToken
        } else {
            commandList.addCommand(Command(commandList, null, commandTypeCell, linkTypeCell, fieldCell, fieldValueCell, createUnexpectedCell(whatIsExpected)))
        }
        currentToken++
    }

    internal fun unexpectedLinkedIssueId() {
        // issue_id_expected
        var errorCell: AbstractCell? = null

        // At or past end of input the error sits after the last token's end offset; with no tokens
        // at all, the index is -1 and the offset is 0.
        if (currentToken >= tokens.size) {
            errorCell = UnexpectedLinkedIssueIdEofCell(tokens.size - 1,
                    tokens.lastOrNull()?.endOffset ?: 0,
                    linkType, filterField,
                    localizer.localizedMsg("CommandParser.issue_id_expected"))
        } else {
            val existingCommand = commandList.lastCell
            // Only a trailing UnexpectedIssueIdCell is widened, and in that case no command is
            // added; any other trailing cell leads to a new error command.
            if (existingCommand is UnexpectedIssueIdCell) {
                existingCommand.oneMoreToken
            } else {
                errorCell = UnexpectedLinkedIssueIdCell(currentToken, linkType, filterField,
                        localizer.localizedMsg("CommandParser.issue_id_expected"))
            }
        }

        if (errorCell != null) {
            commandList.addCommand(
                    Command(commandList, null, commandTypeCell, linkTypeCell, fieldCell, fieldValueCell, errorCell)
            )
        }
        ++currentToken
    }

    /**
     * Chooses an end-of-input error or an error on the current token. The token form also carries
     * the command type and field of the last cell (via addForFieldAndType), so suggestions can
     * continue that context.
     */
    private fun createUnexpectedCell(whatIsExpected: String): AbstractCell {
        var errorCell: AbstractCell? = null

        if (currentToken >= tokens.size) {
            errorCell = UnexpectedEofCell(tokens.size - 1, tokens.lastOrNull()?.endOffset ?: 0, commandType, filterField, whatIsExpected)
        } else {
            // Read once into a local because the getter inspects commandList each time it is
            // called.
            val addForFieldAndType = addForFieldAndType
            errorCell = UnexpectedCell(currentToken, commandType, filterField, whatIsExpected, addForFieldAndType.first, addForFieldAndType.second)
        }
        return errorCell
    }

    internal fun unexpectedIssueId() {
        var errorCell: AbstractCell? = null
        if (currentToken >= tokens.size) {
            errorCell = UnexpectedIssueIdEofCell(tokens.size - 1, tokens.lastOrNull()?.endOffset ?: 0, filterField,
                    localizer.localizedMsg("CommandParser.issue_id_expected"))
        } else {
            val existingCommand = commandList.lastCell
            if (existingCommand is UnexpectedIssueIdCell) {
                existingCommand.oneMoreToken
            } else {
                errorCell = UnexpectedIssueIdCell(currentToken, filterField,
                        localizer.localizedMsg("CommandParser.issue_id_expected"))
            }
        }

        if (errorCell != null) {
            val command = Command(commandList, null, commandTypeCell, linkTypeCell, fieldCell, fieldValueCell, errorCell)
            commandList.addCommand(command)
        }
        ++currentToken
    }

    internal fun unexpectedWorkTypeOrDateOrPeriod() {
        // The acceptable trees are those of the work field, so type, date and period values all
        // count.
        unexpectedWorkDateOrPeriod(localizer.localizedMsg("CommandParser.Work_item_type_date_or_period_is_expected"), predefinedFieldWork.getCommandTreeKeys(context))
    }

    internal fun unexpectedWorkDateOrPeriod() {
        unexpectedWorkDateOrPeriod(localizer.localizedMsg("CommandParser.Work_item_date_or_period_is_expected"), listOf(dateTimeTreeKey, datePeriodTreeKey, relativeDateTreeKey, periodTreeKey))
    }

    internal fun unexpectedWorkPeriod() {
        unexpectedWorkDateOrPeriod(localizer.localizedMsg("CommandParser.Work_item_period_is_expected"), listOf(periodTreeKey))
    }

    /**
     * Shared by the three work item errors. `trees` names the prefix trees whose values would have
     * been accepted here and is handed to the error cell. Unlike the issue id errors, any trailing
     * UnexpectedCell is widened.
     */
    private fun unexpectedWorkDateOrPeriod(expected: String, trees: Iterable<PrefixIterableKey<*>>) {
        var errorCell: AbstractCell? = null
        if (currentToken >= tokens.size) {
            errorCell = UnexpectedWorkItemDateOrDurationEofCell(tokens.size - 1, tokens.lastOrNull()?.endOffset ?: 0, expected, trees)
        } else {
            val existingCommand = commandList.lastCell
            if (existingCommand is UnexpectedCell) {
                existingCommand.oneMoreToken
            } else {
                errorCell = UnexpectedWorkItemDateOrDurationCell(currentToken, expected, trees)
            }
        }

        if (errorCell != null) {
            // The work type, date and duration cells gathered so far take the place of
            // fieldValueCell in the error command.
            commandList.addCommand(Command(commandList, null, commandTypeCell, linkTypeCell, fieldCell, workTypeCell, workDateCell, workDurationCell, errorCell))
        }

        ++currentToken
    }

    /**
     * A space token becomes a one-cell command carrying the type and field of the previous cell,
     * so a later EOF or space cell still knows them. Inside an error run, the space just widens
     * the error.
     */
    internal fun createSpace() {
        val existingCommand = commandList.lastCell
        if (existingCommand is UnexpectedCell) {
            existingCommand.oneMoreToken
        } else {
            val addForFieldAndType = addForFieldAndType
            val sc = SpaceCell(currentToken, commandType, filterField, addForFieldAndType.first, addForFieldAndType.second)
            commandList.addCommand(OneCellCommand(commandList, sc, null))
        }

        currentToken++
    }

    /**
     * Reads the last cell. For an AbstractTokensCell this gives its first field and its command
     * type, and a SpaceCell without a field passes on its own addForField, so a chain of spaces
     * keeps the field from before it. Any other cell gives (null, null).
     */
    private val addForFieldAndType: Pair<PredefinedCommand?, IField?>
        get() {
            var addForField: IField? = null
            val cell = commandList.lastCell

            var type: PredefinedCommand? = null
            if (cell is AbstractTokensCell) {
                val field = cell.field
                addForField = field?.firstOrNull()
                type = cell.commandType
                if (addForField == null && cell is SpaceCell) {
                    addForField = cell.addForField
                    type = cell.commandType
                }
            }

            return type to addForField
        }

    /**
     * Matches the longest command phrase from the cursor. The returned index is one past the last
     * matched token: if the match ends at token 2, index is 3, the cell covers currentToken..2 and
     * the cursor moves to 3.
     */
    fun tryCommandType(): Boolean {
        val v = deepestValue(commandsTree, tokens, currentToken)
        val types = v.first
        val index = v.second

        // A non-null list is never empty, because deepestValue returns values only when at least
        // one was found, so first() cannot fail here.
        val ct = types?.first()
        if (ct is PredefinedCommand) {
            commandType = ct
            commandTypeCell = CommandTypeCell(currentToken, index - 1, ct)
            currentToken = index
            return true
        }
        // A link phrase found in the command position is stored as the link type instead.
        if (ct is LinkCommand) {
            linkType = ct
            linkTypeCell = LinkTypeCell(currentToken, index - 1)
            currentToken = index
            return true
        }
        return false
    }

    /**
     * The matched factory goes to commandFactory and the span to fieldValueCell; workTypeCell and
     * workType are not set here.
     */
    internal fun tryWorkItemType(): Boolean {
        getFieldValueIfExists(listOf(workTypesTreeKey),
                timeTrackingProvider.createWorkTypeFieldValuePredicate(context))?.let { i ->
            commandFactory = i.first
            val index = i.second
            fieldValueCell = WorkTypeCell(currentToken, index - 1, listOf(workTypesTreeKey))
            currentToken = index
            return true
        }

        return false
    }

    /**
     * Accepts an absolute date, a date period, a relative date or a duration; which one matched is
     * known only from the value left in commandFactory.
     */
    internal fun tryWorkDateOrDurationValue(): Boolean {
        val keys = listOf(dateTimeTreeKey,
                datePeriodTreeKey,
                relativeDateTreeKey,
                periodTreeKey)
        return tryWorkDurationFieldValue(keys)
    }

    internal fun tryWorkDurationValue(): Boolean {
        return tryWorkDurationFieldValue(listOf(periodTreeKey))
    }

    /**
     * On success commandFactory, fieldValueCell and the cursor are updated by
     * workItemFieldValueFound.
     */
    private fun tryWorkDurationFieldValue(trees: Iterable<PrefixIterableKey<*>>): Boolean {
        getFieldValueIfExists(trees, null)?.let { i ->
            workItemFieldValueFound(i.first, i.second, trees)
            return true
        }

        return false
    }

    /**
     * Expects the last matched value to be a Period and converts it to minutes. The work item
     * command is built right here, so a date must be processed before this call to be included.
     */
    internal fun processWorkItemPeriod() {
        workDurationCell = fieldValueCell
        workDuration = timeTrackingProvider.getMinutes(((commandFactory as IFieldValue<*>).fieldValue as Period))
        createAddWorkItemCommand()
    }

    internal fun processWorkItemDate() {
        workDateCell = fieldValueCell
        // Only the start (`from`) of the matched DatePeriod is kept as the work date.
        workDate = ((commandFactory as IFieldValue<*>).fieldValue as DatePeriod).from
    }

    private fun workItemFieldValueFound(fieldValue: ICommandExecutorFactory, index: Int, trees: Iterable<PrefixIterableKey<*>>) {
        commandFactory = fieldValue
        fieldValueCell = WorkItemDateOrDurationCell(currentToken, index - 1, trees)
        currentToken = index
    }

    /**
     * When both a field name and a value match, the field wins if it reaches at least as far; for
     * example, both ending at token 3 picks the field. If the winning field is not bounded by
     * separators, the value is still tried.
     */
    fun tryFieldNameOrFieldValue(): Boolean {
        val field = fieldsIfExist
        val keyword = getFieldValueIfExists(null)
        if (keyword == null || field.second >= keyword.second) {
            val fieldNode = field.first
            if (fieldNode != null && isFieldValueSeparatorEnclosed(currentToken, field.second)) {
                fieldsFound(fieldNode, field.second)
                return true
            }
        }
        if (keyword != null && isFieldValueSeparatorEnclosed(currentToken, keyword.second)) {
            fieldValueFound(keyword.first, keyword.second)
            return true
        }
        return false
    }

    /**
     * Tries, in order, project-specific values for several fields, the values of the first field,
     * and project-specific values of that field. With several fields and no multi-field match at
     * all, it returns false at once without trying the rest.
     */
    internal fun tryFieldValue(): Boolean {
        if (filterField != null && filterField!!.size > 1) {
            val projectSpecification = getFieldValuesIfExist(filterField!!) ?: return false
            val executor = projectSpecification.first
            val idx = projectSpecification.second
            if (isFieldValueSeparatorEnclosed(currentToken, idx)) {
                projectSpecificValuesFound(executor, idx)
                return true
            }
        }

        val field = filterField?.firstOrNull()
        val keyword = getFieldValueIfExists(field)
        if (keyword != null && isFieldValueSeparatorEnclosed(currentToken, keyword.second)) {
            fieldValueFound(keyword.first, keyword.second)
            return true
        }

        if (field != null) {
            val projectSpecification = getProjectSpecificFieldValuesIfExist(field)
            if (projectSpecification != null && isFieldValueSeparatorEnclosed(currentToken, projectSpecification.second)) {
                projectSpecificValuesFound(projectSpecification.first, projectSpecification.second)
                return true
            }
        }

        return false
    }

    /**
     * Unlike tryCommandType, it also returns true when a link type was set earlier and nothing
     * matches now.
     */
    fun tryLinkType(): Boolean {
        val v = deepestValue(commandsTree, tokens, currentToken)
        val commandTypes = v.first
        val index = v.second

        val ct = commandTypes?.firstOrNull()

        if (ct is LinkCommand) {
            linkType = ct
            linkTypeCell = LinkTypeCell(currentToken, index - 1)
            currentToken = index
        }
        return linkType != null
    }

    fun tryCommentCommandType(): Boolean {
        if (commandType?.predefinedCommandType == PredefinedCommandType.comment) {
            createCommentCommand()
            return true
        }
        return false
    }

    fun tryDeleteCommandType(): Boolean {
        if (commandType?.predefinedCommandType == PredefinedCommandType.delete) {
            createCommandFromExecutor(DeleteIssueCommandExecutor())
            return true
        }
        return false
    }

    /**
     * Uses only the first matched issue. With `linked` set and a link type present, the cell also
     * records the link prototype and direction; otherwise it is a plain issue id cell.
     */
    internal fun tryIssueId(linked: Boolean): Boolean {
        val v = tryIssueIdOrUrl()
        val i = v.first?.firstOrNull()
        if (i != null) {
            val endToken = v.second - 1
            issueIdCell = if (linkType != null && linked) {
                LinkedIssueIdCell(currentToken, endToken, i, linkType!!.linkPrototype, linkType!!.outward)
            } else {
                AnyIssueIdCell(currentToken, endToken, i)
            }
            currentToken = v.second
            return true
        }
        return false
    }

    /**
     * When no id matches and the token is http or https, it finds the first "issue" token ahead
     * and matches from two tokens after it; with the cursor at 0 and "issue" at index 6, matching
     * starts at 8. The cursor must be inside tokens on entry.
     */
    private fun tryIssueIdOrUrl(): Pair<List<IFieldValue<XdIssue>>?, Int> {
        val issueIdTree = prefixData.getTree(issueIdTreeKey as PrefixIterableKey<IFieldValue<XdIssue>>)

        val v = deepestValue(issueIdTree, tokens, currentToken, hasIssuePermissionPredicate)
        val issues = v.first
        val index = v.second

        if ((issues == null || issues.isEmpty()) && (tokens[currentToken].word == "https" || tokens[currentToken].word == "http")) {
            val aheadToken = tokens.drop(currentToken).indexOfFirst { token -> token.word == "issue" }
            val issueIdStart = aheadToken + currentToken + 2
            if (aheadToken > -1 && issueIdStart < tokens.size) {
                // The index returned here is absolute, so the caller moves the cursor past the
                // whole URL.
                return deepestValue(issueIdTree, tokens, issueIdStart, hasIssuePermissionPredicate)
            }
        }

        return issues to index
    }

    /**
     * Replaces a composite type with its underlying command and sets the filter field to its
     * category, or to an empty list when there is none. If the composite type has no command it
     * returns false and changes nothing.
     */
    internal fun tryCompositeCommandType(): Boolean {
        commandType?.let {
            val predefinedCommandType = it.predefinedCommandType
            if (predefinedCommandType.isComposite) {
                this.commandType = PredefinedCommand(predefinedCommandType.command ?: return false)
                filterField = listOfNotNull(predefinedCommandType.category)
                return true
            }
            return false
        }
        return false
    }

    internal fun tryVoteCommandType(): Boolean {
        val ct = commandType ?: return false

        if (ct.predefinedCommandType == PredefinedCommandType.vote || ct.predefinedCommandType == PredefinedCommandType.plusOne) {
            createCommandFromExecutor(VoteIssueCommandExecutor())
            return true
        }

        return false
    }

    /**
     * The executor is null when no issue was recognised, and the command is still added. linkType
     * must be set whenever an issue is present.
     */
    internal fun createRemoveLinkCommand() {
        val executor = (issueIdCell?.issue?.let { issue ->
            val linkPrototype = linkType!!.linkPrototype
            RemoveLinkCommandExecutor(context, linkPrototype, linkType!!.outward, issue)
        })
        commandList.addCommand(Command(commandList, executor, commandTypeCell, linkTypeCell, fieldCell, fieldValueCell, issueIdCell))
        reset()
    }

    internal fun tryUnvoteCommandType(): Boolean {
        if (commandType?.predefinedCommandType == PredefinedCommandType.unvote) {
            createCommandFromExecutor(UnvoteIssueCommandExecutor())
            return true
        }
        return false
    }

    /**
     * Drops trailing commands that have no executor, then rewrites the last remaining one. It
     * needs at least one command with an executor to exist.
     */
    fun updateLastTagCommand() {
        while (true) {
            val expectedCommand = (commandList.lastCell?.command)!!
            if (expectedCommand.commandExecutor == null) {
                commandList.removeCommand(commandList.lastCell!!.command)
            } else {
                break
            }
        }

        val expectedCommand = (commandList.lastCell?.command)!!
        // The new tag text starts at the start token of that command's last cell.
        val firstCommandCellIndex = expectedCommand.lastCell?.startToken!!
        val startIndex = tokens[firstCommandCellIndex].startOffset

        // If the cursor is on the last token or beyond, the text runs to the end of the whole
        // string, including anything after the last token.
        val endIndex = if (currentToken < tokens.size - 1) tokens[currentToken].endOffset else commandList.text.length
        val newCommandText = commandList.text.substring(startIndex, endIndex)
        val executor = AddNewTagCommandExecutor(newCommandText)
        // Falls back to an add command when the first cell carries no command type.
        val commandType = (expectedCommand.cells.firstOrNull() as? AbstractTokensCell)?.commandType ?: PredefinedCommand(PredefinedCommandType.add)
        val lastCell = FieldValueCell(firstCommandCellIndex, currentToken, commandType, listOfNotNull(expectedCommand.commandExecutor!!.field))
        // The copy keeps the command's cells but puts a FieldValueCell spanning the tag text in
        // place of the last one.
        val cells = expectedCommand.cells.toList().toTypedArray()
        cells[cells.size - 1] = lastCell
        val command = Command(commandList, executor, *cells)
        commandList.removeCommand(expectedCommand)
        commandList.addCommand(command)
        reset()
        ++currentToken
    }

    /**
     * The single current token becomes the text of a new tag, and its cell spans just that token.
     */
    fun createNewTagCommand() {
        hasAddTagCommandAtTheEnd = true
        val newCommandText = commandList.text.substring(tokens[currentToken].startOffset, tokens[currentToken].endOffset)
        val executor = AddNewTagCommandExecutor(newCommandText)
        val cell = NewTagCell(currentToken, currentToken, commandType, filterField?.firstOrNull())
        val command = Command(commandList, executor, commandTypeCell, linkTypeCell, fieldCell, cell)
        commandList.addCommand(command)
        reset()
        ++currentToken
    }

    /**
     * Feeds tokens one at a time into a prefix iterator, stops at the first token the tree cannot
     * follow, and remembers the deepest position that had values passing `predicate`. With moves
     * succeeding at tokens 3, 4 and 5 and values only at 3 and 5, it returns the values at 5 with
     * index 6. When nothing is found it returns (null, start).
     */
    private fun <T> deepestValue(iterable: PrefixIterable<T>,
                                 tokens: List<IWord>,
                                 start: Int,
                                 predicate: IPredicate? = null,
                                 end: Int = tokens.size): Pair<List<T>?, Int> {
        var lastValues: Iterator<T>? = null
        var lastValueIndex = -1

        val iterator = iterable.prefixIterator()

        var i = start
        var check = true
        while (check && i < end) {
            // The index is taken before incrementing, so lastValueIndex names the token just
            // consumed.
            val iCopy = i++
            val word = tokens[iCopy].word
            val move = iterator.move(charIterableFactory.createCharSequenceIterable(word))
            if (!move) {
                check = false//no chances to find something
            } else {
                val values = iterator.getValues(predicate).iterator()
                if (values.hasNext()) {
                    lastValues = values
                    lastValueIndex = iCopy
                }
            }
        }

        if (lastValues == null) {
            return null to start
        }

        val result = ArrayList<T>()
        while (lastValues.hasNext()) {
            result += lastValues.next()
        }
        return result to lastValueIndex + 1
    }

    /**
     * Groups fields by tree key, because several fields can share one tree and must be checked
     * together against it.
     */
    private fun getFieldValuesIfExist(fields: List<IField>): Pair<MutableList<ProjectSpecificCommandExecutorFactory>, Int>? {
        val commandTreeKeys = fields.flatMap { field -> field.getCommandTreeKeys(context) }.distinct()

        val keyToFields = HashMap<PrefixIterableKey<*>, MutableSet<IField>>()
        fields.forEach { field ->
            field.getCommandTreeKeys(context).forEach { key ->
                keyToFields.getOrPut(key) { HashSet() } += field
            }
        }

        return getMultipleValuesIfExist(keyToFields)
    }

    private fun getFieldValueIfExists(field: IField?): Pair<ICommandExecutorFactory, Int>? {
        // With no field, every filter tree is searched, so a value of any field can match.
        val treeKeys = field?.getCommandTreeKeys(context) ?: prefixData.getFilterTreeKeys()
        return getFieldValueIfExists(treeKeys, singleFieldKeywordPredicate)
    }

    /**
     * Returns null at once for fields without project-specific values.
     */
    private fun getProjectSpecificFieldValuesIfExist(field: IField): Pair<MutableList<ProjectSpecificCommandExecutorFactory>, Int>? {
        if (!field.hasProjectSpecificValues) {
            return null
        }
        val commandTreeKeys = field.getCommandTreeKeys(context)
        val fields = setOf(field)
        return getMultipleValuesIfExist(commandTreeKeys.map { k -> k to fields }.toMap())
    }

    /**
     * A single predicate is shared by all trees, and its factories and allProjectsMatched flag are
     * read only after every tree is searched. The first tree that matches fixes `end`; later trees
     * search only up to `end`.
     */
    private fun getMultipleValuesIfExist(treeKeys: Map<PrefixIterableKey<*>, Set<IField>>): Pair<MutableList<ProjectSpecificCommandExecutorFactory>, Int>? {
        val predicate = ProjectSpecificValuesPredicate(context, commandType, listOf(), isSuggest = false, onlyPrimary = true)
        var end: Int? = null
        for (entry in treeKeys.entries) {
            val treeKey = entry.key
            val treeFields = entry.value
            predicate.fields = treeFields
            val tree = prefixData.getTree(treeKey)

            val (factories, index) = deepestValue(tree, tokens, currentToken, predicate, end ?: tokens.size)

            val matched = factories?.isNotEmpty() == true
            if (matched && (end == null || index == end)) {
                end = index
            }
        }
        // The result is non-null only when every project matched and at least one tree matched.
        return if (predicate.allProjectsMatched && end != null) predicate.projectSpecificFactories to end else null
    }

    /**
     * Keeps the longest match over all trees, and ties go to the earlier tree because the
     * comparison is strict. Starting `longest` at the cursor means a match must consume at least
     * one token: trees ending at 5 and 5 pick the first, 4 and 6 pick the second.
     */
    private fun getFieldValueIfExists(treeKeys: Iterable<PrefixIterableKey<*>>, predicate: IPredicate?): Pair<ICommandExecutorFactory, Int>? {
        var globalFactory: ICommandExecutorFactory? = null
        var longest = currentToken

        for (treeKey in treeKeys) {
            val tree = prefixData.getTree(treeKey)

            val (factories, index) = deepestValue(tree, tokens, currentToken, predicate)

            val localFactory = factories?.firstOrNull() as? ICommandExecutorFactory

            if (localFactory != null && index > longest) {
                longest = index
                globalFactory = localFactory
            }
        }

        if (globalFactory != null) {
            return globalFactory to longest
        }

        return null
    }

    /**
     * Like createRemoveLinkCommand, but it takes the link from the argument, so linkType need not
     * be set.
     */
    internal fun createLinkCommand(commandType: LinkCommand) {
        val executor = issueIdCell?.issue?.let { issue ->
            LinkCommandExecutor(context, commandType.linkPrototype, commandType.outward, issue)
        }
        commandList.addCommand(Command(commandList, executor, commandTypeCell, linkTypeCell, fieldCell, fieldValueCell, issueIdCell))
        reset()
    }

    /**
     * The description is the raw text from the current token to the end, trimmed. If only blank
     * tokens remain, the description is an empty string, no cell is made and the cursor stays
     * where it is.
     */
    private fun createAddWorkItemCommand() {
        val description = if (currentToken < tokens.size) {
            commandList.text.substring(tokens[currentToken].startOffset).trim()
        } else null

        // workDuration must already have been set, which processWorkItemPeriod does just before
        // calling this.
        val executor = timeTrackingProvider.createWorkItemCommandExecutor(workType, workDate, workDuration!!.toInt(), description)
        var descriptionCell: WorkItemDescriptionCell? = null
        if (currentToken < tokens.size) {
            var firstDescriptionToken = currentToken

            // Skips blank tokens so the description cell starts at the first word.
            while (firstDescriptionToken < tokens.size) {
                val tokenWord = tokens[firstDescriptionToken].word
                if (!tokenWord.isNullOrBlank()) {
                    break
                }
                firstDescriptionToken++
            }

            if (firstDescriptionToken != tokens.size) {
                descriptionCell = WorkItemDescriptionCell(firstDescriptionToken, tokens.size - 1)
            }
        }
        commandList.addCommand(AddWorkItemCommand(commandList, executor, commandTypeCell, fieldCell, workTypeCell, workDateCell, workDurationCell, descriptionCell))
        if (descriptionCell != null) {
            // A description consumes the rest of the input, so nothing after it is parsed as
            // commands.
            currentToken = tokens.size
        }
    }

    /**
     * Only the command type cell is attached, which suits commands that take no arguments.
     */
    private fun createCommandFromExecutor(executor: ICommandExecutor) {
        commandList.addCommand(Command(commandList, executor, commandTypeCell))
        reset()
    }

    /**
     * The cursor moves past tokens.size, which marks the input as fully consumed.
     */
    internal fun createEof() {
        commandList.addCommand(Command(commandList, null, creteEofCell()))
        currentToken++
    }

    private fun creteEofCell(): AbstractCell {
        val addForFieldAndType = addForFieldAndType
        // The EOF cell sits after the last token's end offset and carries the previous context for
        // suggestions.
        return EofCell(tokens.size - 1, tokens.lastOrNull()?.endOffset ?: 0, addForFieldAndType.first, addForFieldAndType.second)
    }

    /**
     * First tries a single field allowed for the command, letting prefixData.min choose among the
     * matches. Otherwise it retries with the project-specific predicate and returns every matched
     * field, but only when all projects matched. Failing both, it returns null with the index of
     * the second search.
     */
    private val fieldsIfExist: Pair<List<IField>?, Int>
        get() {
            val v = deepestValue(categoryTree, tokens, currentToken, singleFieldPredicate)
            val fieldNodes = v.first
            val index = v.second

            (prefixData.min(categoryTreeKey, fieldNodes) as BaseFieldNode<*>?)?.let { i ->
                return listOf(i.field) to index
            }

            val predicate = ProjectSpecificFieldsPredicate(context, commandType)
            val (fields, idx) = deepestValue(categoryTree, tokens, currentToken, predicate)

            if (fields?.isNotEmpty() == true && predicate.allProjectsMatched) {
                return fields.map { it.field } to idx
            }


            return null to idx
        }

    private val commandsTree: PrefixIterable<CommandType>
        get() = prefixData.getTree(commandTreeKey as PrefixIterableKey<CommandType>)

    private val categoryTree: PrefixIterable<BaseFieldNode<*>>
        get() = prefixData.getTree(categoryTreeKey as PrefixIterableKey<BaseFieldNode<*>>)

    /**
     * A match counts only if the token before it and the token right after it are a space or a
     * colon, or the match touches the start or end of the input, so a prefix of a longer word is
     * rejected.
     */
    private fun isFieldValueSeparatorEnclosed(startToken: Int, endToken: Int): Boolean {
        return (startToken == 0 || isFieldValueSeparator(startToken - 1)) &&
                (endToken == tokens.size || isFieldValueSeparator(endToken))
    }

    private fun isFieldValueSeparator(token: Int): Boolean {
        val word = tokens[token]
        return word.type == WordType.SPACE || word.word == COLON
    }

    /**
     * For one field under add or remove, the field's own add or remove factory is chosen, so a
     * command can be built without a value.
     */
    private fun fieldsFound(fields: List<IField>, index: Int) {
        filterField = fields
        fieldCell = FieldCell(currentToken, index - 1, commandType, fields)
        currentToken = index
        if (fields.size == 1) {
            val currentField = fields.first()
            if (commandType?.predefinedCommandType == PredefinedCommandType.add) {
                commandFactory = currentField.getAddValueCommandExecutorFactory(context)
            } else if (commandType?.predefinedCommandType == PredefinedCommandType.remove) {
                commandFactory = currentField.getRemoveValueCommandExecutorFactory(context)
            }
        }
    }

    private fun fieldValueFound(factory: ICommandExecutorFactory, index: Int) {
        commandFactory = factory
        fieldValueCell = FieldValueCell(currentToken, index - 1, commandType, filterField)
        currentToken = index
    }

    /**
     * Several project-specific factories are wrapped into one composite factory.
     */
    private fun projectSpecificValuesFound(factories: List<ProjectSpecificCommandExecutorFactory>, index: Int) {
        commandFactory = CompositeCommandExecutorFactory(factories)
        fieldValueCell = FieldValueCell(currentToken, index - 1, commandType, filterField)
        currentToken = index
    }

    /**
     * True only when filterField has at most one entry and that entry is the given field; an empty
     * or null filter gives false.
     */
    private fun isField(field: IField): Boolean {
        return filterField?.let {
            it.size <= 1
                    && it.contains(field)
        } ?: false
    }

    internal val isWorkField: Boolean
        get() = isField(predefinedFieldWork)

    internal val isStarUnstar: Boolean
        get() {
            return isField(predefinedFieldStar)
                    || PredefinedCommandType.unstar == commandType?.predefinedCommandType
        }

    /**
     * Counts as a tag addition when there is no command type or the type is add, and the field is
     * the tag field.
     */
    internal val isAddTag: Boolean
        get() {
            if (commandType == null || commandType?.predefinedCommandType == PredefinedCommandType.add) {
                if (isField(predefinedFieldTag)) {
                    return true
                }
            }
            return false
        }

    /**
     * The tag flag is computed before reset() clears the field.
     */
    fun createCommand(factory: ICommandExecutorFactory) {
        hasAddTagCommandAtTheEnd = isAddTag

        if (isStarUnstar) {
            filterField = listOf(predefinedFieldStar)
        }

        val executor = createCommandExecutor(factory)
        commandList.addCommand(Command(commandList, executor, commandTypeCell, linkTypeCell, fieldCell, fieldValueCell))
        reset()
    }

    /**
     * With several fields, no single field is passed to the factory.
     */
    private fun createCommandExecutor(factory: ICommandExecutorFactory): ICommandExecutor? {
        return if ((filterField?.size ?: 0) > 1) {
            factory.create(commandList, commandType?.predefinedCommandType, null, context)
        } else {
            factory.create(commandList, commandType?.predefinedCommandType, filterField?.firstOrNull(), context)
        }
    }

    private fun createCommentCommand() {
        val executor = AddCommentCommandExecutor()
        commandList.addCommand(Command(commandList, executor, commandTypeCell, linkTypeCell, fieldCell, fieldValueCell))
        reset()
    }

    companion object {
        /**
         * Separator between a field name and its value, checked alongside space tokens.
         */
        const val COLON = ":"
    }
}
