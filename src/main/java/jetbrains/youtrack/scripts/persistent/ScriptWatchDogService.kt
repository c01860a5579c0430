package jetbrains.youtrack.scripts.persistent

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

import javax.annotation.PreDestroy

import jetbrains.springframework.configuration.runtime.ServiceLocator

import mu.KLogging

import org.graalvm.polyglot.Context
import org.springframework.stereotype.Service

/**
 * Stops scripts that run too long: a context handed out by a pool is watched while it is in use,
 * and one that is still in use after its factory's timeout is cancelled and dropped from its pool.
 */
@Service("scriptWatchDogService")
class ScriptWatchDogService {
    companion object : KLogging()

    private class Watched(val pool: GraalContextPool, val since: Long)

    private val watched = ConcurrentHashMap<Context, Watched>()

    private val checker = Executors.newSingleThreadScheduledExecutor { r ->
        Thread(r, "Script watch dog").apply { isDaemon = true }
    }.apply {
        scheduleWithFixedDelay({ cancelTimedOut() }, 1, 1, TimeUnit.SECONDS)
    }

    fun watch(context: Context, pool: GraalContextPool) {
        watched[context] = Watched(pool, System.currentTimeMillis())
    }

    fun unwatch(context: Context) {
        watched.remove(context)
    }

    private fun cancelTimedOut() {
        val now = System.currentTimeMillis()
        watched.forEach { (context, w) ->
            if (now - w.since > w.pool.scriptingContextFactory.timeout && watched.remove(context, w)) {
                logger.warn { "Script has run for more than ${w.pool.scriptingContextFactory.timeout} ms, cancelling it" }
                try {
                    w.pool.onContextInvalidation(context)
                    context.close(true)
                } catch (e: Exception) {
                    logger.error(e) { "Failed to cancel a script" }
                }
            }
        }
    }

    @PreDestroy
    fun stop() {
        checker.shutdownNow()
    }
}

val scriptWatchDogService: ScriptWatchDogService
    get() = ServiceLocator.getBean("scriptWatchDogService") as ScriptWatchDogService
