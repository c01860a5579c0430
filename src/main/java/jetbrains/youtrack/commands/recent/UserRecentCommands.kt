/*
 * Keeps one user's recent commands both persisted in the profile and as an in-memory list ordered
 * newest first. Writes go through commandExecuted under the write lock, which updates, creates or
 * overwrites a persistent record and then reloads the whole list; reads take the read lock and use
 * only the in-memory list.
 */
package jetbrains.youtrack.commands.recent

import java.util.concurrent.locks.ReadWriteLock
import java.util.concurrent.locks.ReentrantReadWriteLock
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.persistent.user.XdUserGroup
import jetbrains.youtrack.persistent.profile
import kotlin.concurrent.withLock
import kotlinx.dnq.query.addAll
import kotlinx.dnq.query.filter
import kotlinx.dnq.query.first
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.query.size
import kotlinx.dnq.query.sortedBy
import kotlinx.dnq.query.toList

class UserRecentCommands(val user: XdUser) {

  fun getLastCommand(): InMemoryRecentCommand? {
    lock.readLock().withLock {
      // The list is sorted by descending execution time, so the first entry is the most recently
      // executed.
      return commands.firstOrNull()
    }
  }

  fun prepareSuggestItems(command: String, caret: Int): Iterable<InMemoryRecentCommand> {

    val len = command.length
    // A caret outside 0..length falls back to the end, e.g. text "fix" with caret 7 or -1 uses 3.
    val actualCaret = if (caret <= len && caret >= 0) caret else len

    lock.readLock().withLock {
      val commandToCaret = command.substring(0, actualCaret)
      // Keeps entries whose text starts with the part before the caret, ignoring case, and returns
      // positioned copies.
      return commands.filter { it.option.startsWith(commandToCaret, true) }.map { it.copyToSuggest(command, actualCaret) }
    }
  }

  fun commandExecuted(command: String, comment: String?, visibleGroups: Iterable<XdUserGroup>, visibleUsers: Iterable<XdUser>) {
    lock.writeLock().withLock {
      if (!command.isBlank()) {
        locatePersistentCommandToWriteIn(command).apply {
          this.command = command
          this.comment = comment
          // Setting the time makes a reused or overwritten entry the newest one.
          this.recentExecution = System.currentTimeMillis()
          this.userProfile = user.profile
          permittedGroup.clear()
          permittedGroup.addAll(visibleGroups)
          permittedUser.clear()
          permittedUser.addAll(visibleUsers)
        }
        commands = loadRecentCommands()
      }
    }
  }

  private fun loadRecentCommands() =
          user.profile.recentCommands.toList().sortedByDescending { it.recentExecution }.map { InMemoryRecentCommand(it, user) }


  // Reuses the entry with the same text; otherwise creates a new one while fewer than 10 exist,
  // else overwrites the one with the earliest execution time.
  private fun locatePersistentCommandToWriteIn(command: String): XdRecentCommand =
          user.profile.recentCommands.filter { it.command.eq(command) }.firstOrNull()
                  ?: if (user.profile.recentCommands.size() < 10) {
                    XdRecentCommand.new()
                  } else {
                    user.profile.recentCommands.sortedBy(XdRecentCommand::recentExecution).first()
                  }

  private val lock: ReadWriteLock = ReentrantReadWriteLock()

  /**
   * Loaded when the object is constructed, which RecentCommandsCache does on a user's first
   * access.
   */
  private var commands: List<InMemoryRecentCommand> = loadRecentCommands()
}
