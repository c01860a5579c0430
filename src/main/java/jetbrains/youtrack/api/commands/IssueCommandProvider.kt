/*
 * Gives command strings for an issue passed as a plain XdEntity.
 */
package jetbrains.youtrack.api.commands

import kotlinx.dnq.XdEntity

interface IssueCommandProvider {
    fun getCommands(issue: XdEntity): Collection<String>
}
