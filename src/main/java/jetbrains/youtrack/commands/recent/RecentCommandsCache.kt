/*
 * Keeps one UserRecentCommands per user login, created on first use and shared across threads
 * through a ConcurrentHashMap. Each public call goes through get, which returns null on a
 * secondary node, so there recording does nothing, getLastCommand gives null and suggestions are
 * empty.
 */
package jetbrains.youtrack.commands.recent

import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import jetbrains.charisma.persistent.multinode.isSecondary
import jetbrains.youtrack.core.annotations.LocalScoped
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.persistent.user.XdUserGroup
import org.springframework.stereotype.Component

@Component
@LocalScoped
class RecentCommandsCache {

  fun commandExecuted(user: XdUser,
                      command: String?,
                      comment: String? = null,
                      visibleGroups: Iterable<XdUserGroup> = listOf(),
                      visibleUsers: Iterable<XdUser> = listOf()) {
    // Null commands are ignored; others are trimmed before storing, so repeats that differ only in
    // outer whitespace reuse one entry.
    if (command != null) {
      get(cache, user)?.commandExecuted(command.trim(), comment, visibleGroups, visibleUsers)
    }
  }

  fun getLastCommand(user: XdUser): InMemoryRecentCommand? {
    return get(cache, user)?.getLastCommand()
  }

  fun getSuggestions(user: XdUser, command: String, caret: Int): Iterable<InMemoryRecentCommand> {
    return get(cache, user)?.prepareSuggestItems(command, caret) ?: Collections.emptyList()
  }

  private fun get(map: ConcurrentHashMap<String, UserRecentCommands>, user: XdUser): UserRecentCommands? =
          if (isSecondaryInstance) null else map.computeIfAbsent(user.login) { UserRecentCommands(user) }

  /**
   * Read once, when the bean is created.
   */
  private val isSecondaryInstance = isSecondary()

  private val cache = ConcurrentHashMap<String, UserRecentCommands>()

}
