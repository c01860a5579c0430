package jetbrains.jetpass.dao.dnq.api.permissionCache

import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService

/**
 * One thread runs all scheduled tasks in order, so a slow task delays the rest.
 */
internal val scheduler: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor()
