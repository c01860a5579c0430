/*
 * Runs as a local scheduled job: createTrigger asks for a Quartz trigger that repeats every
 * minute, shouldExecute reports whether the persistent store is read-only, and execute invalidates
 * the security cache container so cached permissions are rebuilt.
 */
package jetbrains.youtrack.ring

import jetbrains.charisma.persistent.isReadonly
import jetbrains.youtrack.core.annotations.LocalScoped
import jetbrains.youtrack.scheduling.LocalScheduling
import jetbrains.youtrack.security.securityCacheContainer
import mu.KLogging
import org.quartz.SimpleScheduleBuilder
import org.quartz.Trigger
import org.springframework.stereotype.Component

@Component
@LocalScoped
class ReadonlyRemoteApiSyncService : LocalScheduling() {
  companion object : KLogging()

  override fun createTrigger(): Trigger =
      quartzFactory.newTrigger(this, SimpleScheduleBuilder.repeatMinutelyForever(1))

  override fun shouldExecute(): Boolean = isReadonly()

  override fun execute() {
    securityCacheContainer.invalidate()
  }
}
