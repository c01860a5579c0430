/*
 * Gives XdUserProfile its child list of recent commands, the reverse side of
 * XdRecentCommand.userProfile.
 */
@file:JvmName("XdRecentCommandKt")

package jetbrains.youtrack.commands.recent

import jetbrains.youtrack.persistent.XdUserProfile
import kotlinx.dnq.query.XdMutableQuery
import kotlinx.dnq.xdChildren0_N

public val jetbrains.youtrack.persistent.XdUserProfile.recentCommands: XdMutableQuery<XdRecentCommand> by xdChildren0_N(XdRecentCommand::userProfile)
