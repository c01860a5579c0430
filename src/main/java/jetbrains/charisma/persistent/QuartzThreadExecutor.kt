package jetbrains.charisma.persistent

import jetbrains.exodus.database.TransientEntityStore
import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.api.scheduling.QuartzExecutor
import jetbrains.youtrack.api.webr.inLocalScope
import mu.KLogging
import org.springframework.beans.factory.DisposableBean
import org.springframework.stereotype.Component
import webr.framework.controller.WebLocalScope
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

/**
 * Runs the work that scheduled jobs hand off (mailbox fetching, VCS polling, ...) on threads of
 * its own, each command in a transaction of the entity store unless said otherwise.
 */
@Component("quartzThreadExecutor")
class QuartzThreadExecutor : QuartzExecutor, DisposableBean {
    private val threads: ExecutorService = Executors.newCachedThreadPool(object : ThreadFactory {
        private val count = AtomicInteger()

        override fun newThread(r: Runnable): Thread = Thread(r, "quartz-executor-" + count.incrementAndGet()).apply { isDaemon = true }
    })

    private val store: TransientEntityStore
        get() = ServiceLocator.getBean("transientEntityStore") as TransientEntityStore

    override fun execute(command: Runnable) {
        executeNonTransactional { store.transactional { command.run() } }
    }

    override fun executeInPlace(command: () -> Unit) {
        store.transactional { command() }
    }

    /** The command runs in the local scope of the thread that hands it over: its beans, the entity store among them. */
    override fun executeNonTransactional(command: () -> Unit) {
        val container = WebLocalScope.getContainerDontCreate()
        threads.execute { logged { container?.inLocalScope(command) ?: command() } }
    }

    override fun destroy() {
        threads.shutdown()
    }

    private fun logged(command: () -> Unit) {
        try {
            command()
        } catch (e: Throwable) {
            logger.error(e) { "Background command failed" }
        }
    }

    companion object : KLogging()
}

val quartzThreadExecutor: QuartzExecutor
    get() = ServiceLocator.getBean("quartzThreadExecutor") as QuartzExecutor
