package jetbrains.youtrack.api.scheduling

import java.util.concurrent.Executor

/**
 * Executor for the quartz module.
 */
interface QuartzExecutor : Executor {
  /**
   * Runs the command on the calling thread instead of handing it to the executor.
   */
  fun executeInPlace(command: () -> Unit)

  fun executeNonTransactional(command: () -> Unit)
}
