/*
 * Stores a commit attached to an issue. new copies a change DTO into an entity and links it to its
 * issue, its main processor and any other processors that brought it. A user can reach a change
 * through any of these processors. executeCommands finds this issue's commands in the commit
 * message, runs them as the given user and replaces the stored results, which are kept as
 * marshalled text in a blob. The issue extensions at the end cascade deletion from an issue to its
 * changes and look a change up by version.
 */
package jetbrains.youtrack.integration.persistence.vcs

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.api.commands.commandService
import jetbrains.youtrack.core.annotations.ApiClass
import jetbrains.youtrack.core.annotations.ApiDoc
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.security.runAs
import jetbrains.youtrack.integration.persistence.XdVcsChangeProcessor
import jetbrains.youtrack.integration.service.misc.CommandExecutionInfo
import jetbrains.youtrack.integration.service.vcs.CommonChangeDTO
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.filter
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.query.query
import kotlinx.dnq.xdBlobStringProp
import kotlinx.dnq.xdBooleanProp
import kotlinx.dnq.xdByteProp
import kotlinx.dnq.xdLink0_N
import kotlinx.dnq.xdLink1
import kotlinx.dnq.xdNullableLongProp
import kotlinx.dnq.xdStringProp
import org.joda.time.DateTime

/**
 * A commit attached to an issue. state: 0 - new, commands may run; 1 - attached by hand;
 * 2 - detached; 3 - commands are not run.
 */
@ApiClass
@ApiDoc("Represents a commit that is attached to an issue.")
class XdVcsChange(entity: Entity) : XdAbstractVcsItem(entity) {
    companion object : XdNaturalEntityType<XdVcsChange>("VcsChange", LegacyStoreContainer) {

        fun new(dto: CommonChangeDTO): XdVcsChange = new {
            // The issue and the main processor are required, so a DTO without either fails here
            // with a NullPointerException.
            issue = dto.issue!!
            user = dto.user
            userName = dto.displayName
            noUserReason = dto.noUserReason
            noHubUserReason = dto.noHubUserReason
            // A null date stays null, and created then throws.
            date = dto.date?.let { DateTime(it) }
            // Records when the change was stored, as current wall-clock millis.
            fetched = System.currentTimeMillis()
            text = dto.comment
            version = dto.version
            // A lowercased copy of the version: "A1B2" gives "a1b2".
            normalizedVersion = dto.version?.lowercase()
            files = dto.files
            branch = dto.branch
            state = dto.state
            processor = dto.mainProcessor!!
            // Every processor of the DTO is added to the link, in addition to the main processor
            // set above.
            dto.processors.forEach { processors.add(it) }
            commandExecutionInfos = dto.commandExecutionInfos.toList()
        }

        /**
         * Checks only the main-processor link, so a change linked only through processors is not
         * returned.
         */
        fun filterByMainProcessor(processor: XdVcsChangeProcessor): XdQuery<XdVcsChange> =
                filter { it.processor eq processor }

        /**
         * A change is visible to a user who can see the changes of one of the processors that
         * brought it.
         */
        fun canAccess(user: XdUser, processors: Iterable<XdVcsChangeProcessor>): Boolean =
                processors.any { it.canSeeChanges(user) }
    }

    override var issue: XdIssue by xdLink1(XdIssue::vcsChanges)

    /**
     * Deleting the main processor also deletes the change.
     */
    var processor: XdVcsChangeProcessor by xdLink1(XdVcsChangeProcessor, onTargetDelete = OnDeletePolicy.CASCADE)

    /**
     * Deleting one of these processors only removes it from this set.
     */
    val processors by xdLink0_N(XdVcsChangeProcessor, onTargetDelete = OnDeletePolicy.CLEAR)

    var version by xdStringProp()

    var normalizedVersion by xdStringProp()

    var id by xdNullableLongProp()

    var fetched by xdNullableLongProp()

    /**
     * One of the state codes in the class comment, 0 to 3.
     */
    var state by xdByteProp()

    private var commandExecutionInfosText by xdBlobStringProp("commandExecutionInfos")

    /**
     * Each read unmarshals the blob text and each write marshals the whole list back, so a change
     * is stored only by assigning a list.
     */
    var commandExecutionInfos: List<CommandExecutionInfo>
        get() = CommandExecutionInfo.unmarshal(commandExecutionInfosText)
        set(value) {
            commandExecutionInfosText = CommandExecutionInfo.marshal(value)
        }

    /**
     * Throws a NullPointerException when no date is stored.
     */
    val created: Long
        get() = date!!.millis

    /**
     * Checks the main processor first and then the others; any processor that lets the user see
     * changes grants access.
     */
    fun canAccess(user: XdUser): Boolean = canAccess(user, sequenceOf(processor).plus(processors.asSequence()).asIterable())

    /**
     * Runs the commands that the message gives after "#<issue id>" (up to the end of the line)
     * as the author of the change, and keeps where each command stands and whether it failed.
     */
    fun executeCommands(user: XdUser?) {
        // A null message is treated as empty, so no command is found.
        val message = text ?: ""
        // For issue ABC-12, the text "Fix #ABC-12 fixed" captures "fixed". The word boundary keeps
        // "#ABC-123" from matching, and escaping makes the id's characters literal.
        val pattern = Regex("#" + Regex.escape(issue.idReadable) + "\\b[ \\t]*([^\\r\\n]*)")
        val infos = ArrayList<CommandExecutionInfo>()
        for (match in pattern.findAll(message)) {
            val command = match.groups[1] ?: continue
            // A bare mention with nothing after it runs no command and records nothing.
            if (command.value.isBlank()) continue
            // Offsets are into the message, with an exclusive end: "fixed" in "Fix #ABC-12 fixed"
            // gives 12 to 17.
            val info = CommandExecutionInfo(command.range.first, command.range.last + 1)
            try {
                // Without a user, the command is not run and an error is recorded instead.
                if (user == null) {
                    info.errorText = "No user is bound to the change author"
                } else {
                    // The command runs with this user's permissions. A result with errors is
                    // recorded as a failure naming the trimmed command.
                    runAs(user) {
                        if (commandService.execute(issue, command.value.trim()).hasErrors()) {
                            info.errorText = "Command can't be applied: ${command.value.trim()}"
                        }
                    }
                }
            } catch (e: Exception) {
                // Catching each exception lets later commands still run. The exception's message
                // becomes the error text, or its class name when it has no message.
                info.errorText = e.message ?: e.javaClass.simpleName
            }
            infos.add(info)
        }
        // Replaces all earlier results, even with an empty list when no command was found.
        commandExecutionInfos = infos
    }
}

/**
 * Deleting an issue also deletes its commits; deleting a commit only clears the link from the
 * issue.
 */
val XdIssue.vcsChanges by xdLink0_N(XdVcsChange::issue, onDelete = OnDeletePolicy.CASCADE, onTargetDelete = OnDeletePolicy.CLEAR)
var XdIssue.hasImportedVcsChanges by xdBooleanProp("\$\$hasImportedVcsChanges\$\$")

/**
 * Compares against version, not normalizedVersion, so the case must match; returns the first match
 * or null.
 */
fun XdIssue.findChangeByVersion(version: String?): XdVcsChange? =
        vcsChanges.query(XdVcsChange::version eq version).firstOrNull()
