/*
 * Defines a CommandVisibility variant identified as "unlimited".
 */
package jetbrains.youtrack.commands.rest

import jetbrains.youtrack.api.rest.RestPublic

@RestPublic
open class CommandUnlimitedVisibility : CommandVisibility() {
    override val id = "unlimited"

    /**
     * Returns true whatever the caller.
     */
    override fun canAccess() = true
}
