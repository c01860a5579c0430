/*
 * Writes integration messages to the log held on the ring settings profile, wrapping each call in
 * its own transaction. Every overload runs inside `transactional`, so callers don't need to open a
 * transaction first.
 */
package jetbrains.youtrack.ring.persistence

import jetbrains.youtrack.core.legacy.transactional
import jetbrains.youtrack.ring.persistence.quickfix.XdHubMappingQuickFix
import org.springframework.stereotype.Component

@Component
class PersistentHubIntegrationLog {
  /**
   * Read inside each transaction, so it reaches the current profile. Within this class it hides
   * the top-level `persistentLog` bean getter.
   */
  private val persistentLog
    get() = ringSettings.profile

  fun info(message: String) = transactional {
    persistentLog.info(message)
  }

  fun warn(message: String) = transactional {
    persistentLog.warn(message)
  }

  fun warn(message: String, throwable: Throwable) = transactional {
    persistentLog.warn(message, throwable)
  }

  fun error(message: String) = transactional {
    persistentLog.error(message)
  }

  /**
   * Uses a block body, so it returns Unit, not the result of `transactional`.
   */
  fun error(message: String, throwable: Throwable) {
    transactional {
      persistentLog.error(message, throwable)
    }
  }

  /**
   * Passes null for the throwable so the quick fix goes in as the third argument.
   */
  fun error(message: String, quickfix: XdHubMappingQuickFix) = transactional {
    persistentLog.error(message, null, quickfix)
  }
}
