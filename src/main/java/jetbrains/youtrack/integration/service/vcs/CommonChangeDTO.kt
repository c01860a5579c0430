/*
 * Holds the data of one VCS change, such as its issue, resolved user, processors, date and
 * version, and turns it into a persisted XdVcsChange. The secondary constructor copies a
 * UserResolution and marks the DTO with state 3 when the processor's taxidermy flag is set.
 * createNewEntity builds the entity and runs its commands only when the entity's state is 0 and
 * the caller asks for it. Two DTOs are equal by their source entity when one is set, otherwise by
 * concrete class and id.
 */
package jetbrains.youtrack.integration.service.vcs

import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.charisma.service.userProfileService
import jetbrains.youtrack.api.dates.dateFormats
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.integration.persistence.XdNoUserReason
import jetbrains.youtrack.integration.persistence.XdVcsChangeProcessor
import jetbrains.youtrack.integration.persistence.vcs.XdVcsChange
import jetbrains.youtrack.integration.service.UserResolution
import jetbrains.youtrack.integration.service.misc.CommandExecutionInfo
import org.joda.time.DateTime

abstract class CommonChangeDTO() {
    var issue: XdIssue? = null

    /**
     * Method returns [XdUser] instance or null if it matched user not found
     */
    var user: XdUser? = null

    /**
     * Can be committer display name or author
     */
    var displayName: String? = null
    var id: String? = null
    var mainProcessor: XdVcsChangeProcessor? = null
    /**
     * Starts empty; the secondary constructor replaces it with a one-element list holding the main
     * processor.
     */
    var processors: Iterable<XdVcsChangeProcessor> = listOf()
    var noUserReason: XdNoUserReason? = null
    var noHubUserReason: XdNoUserReason? = null
    var date: Long? = null
    var comment: String? = null
    var version: String? = null
    var files = 0
    var commandExecutionInfos: Iterable<CommandExecutionInfo> = listOf()
    /**
     * 0 is the state that lets createNewEntity run commands; the constructor sets 3 for taxidermy
     * processors.
     */
    var state: Byte = 0
    var source: XdVcsChange? = null
    var branch: String? = null

    /**
     * Computed on each read in the logged-in user's profile time zone; with Joda, a null date
     * becomes the current time.
     */
    val humanReadableDate: String
        get() = dateFormats.humanDateTime.print(DateTime(date, userProfileService.getGeneralUserProfile(xdLoggedInUser).timeZone))

    constructor(issue: XdIssue?, processor: XdVcsChangeProcessor, userResolution: UserResolution) : this() {
        this.issue = issue
        this.user = userResolution.user
        this.displayName = userResolution.displayName
        this.noUserReason = userResolution.noUserReason
        this.noHubUserReason = userResolution.noHubUserReason
        this.mainProcessor = processor
        this.processors = listOf(processor)
        this.commandExecutionInfos = listOf()
        // For example, a taxidermy processor gives state 3, a normal one gives 0.
        this.state = (if (processor.taxidermy) 3 else 0)
    }

    open fun createNewEntity(applyCommand: Boolean): XdVcsChange {
        val change = XdVcsChange.new(this)
        // Commands run as the change's own user, and only when the new entity's state is 0 and
        // applyCommand is true.
        if (change.state == 0.toByte() && applyCommand) {
            change.executeCommands(change.user)
        } else {
            // Reached both when applyCommand is false and when the entity's state is not 0.
            mainProcessor?.logDebug("Command from change " + version + " will not be applied due to processing rules")
        }
        return change
    }

    /**
     * Does nothing by default; subclasses may override it to merge data into an already stored
     * change.
     */
    open fun appendToExistingEntity(change: XdVcsChange) {

    }

    /**
     * Matches equals: the source hash when a source is set, else the id hash, else 0.
     */
    override fun hashCode(): Int {
        return source?.hashCode() ?: (this.id?.hashCode() ?: 0)
    }

    override fun equals(other: Any?): Boolean {
        if (other !is CommonChangeDTO) {
            return false
        }
        return if (source == null) {
            // Without a source, id alone is not enough: the concrete subclass must match too.
            this.javaClass == other.javaClass && this.id == other.id
        } else {
            source == other.source
        }
    }
}
