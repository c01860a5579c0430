/*
 * Runs UserJobs on a single-threaded job processor while a concurrent map tracks queued,
 * unfinished jobs by id. A job whose id is already in the map is not queued again. A finish
 * handler removes the entry so that the id can be queued later. Processor start and finish follow
 * the bean's construction and destruction, and job exceptions are logged with the job name.
 */
package jetbrains.jetpass.userManagement.userJob

import java.util.concurrent.ConcurrentHashMap

import javax.annotation.PostConstruct
import javax.annotation.PreDestroy

import jetbrains.exodus.core.execution.Job
import jetbrains.exodus.core.execution.JobHandler
import jetbrains.exodus.core.execution.JobProcessorExceptionHandler
import jetbrains.jetpass.dnq.BeanContainerAwareSingleThreadDelegatingJobProcessor

import mu.KLogging

import org.springframework.context.annotation.Scope
import org.springframework.stereotype.Component

@Component("userJobProcessor")
@Scope("local")
open class UserJobProcessor : BeanContainerAwareSingleThreadDelegatingJobProcessor("UserJobProcessor") {

    private val queued = ConcurrentHashMap<String, UserJob>()

    private val jobFinishHandler = object : JobHandler() {
        override fun handle(job: Job) {
            job as UserJob
            queued.remove(job.id)
            logger.debug { "Finished user job ${job.id} execution" }
        }
    }

    init {
        exceptionHandler = JobProcessorExceptionHandler { _, job, exception ->
            logger.error(exception) { "Exception while processing user job [${job.name}]" }
        }
    }

    @PostConstruct
    override fun start() {
        super.start()
    }

    @PreDestroy
    override fun finish() {
        super.finish()
    }

    open fun queueUserJob(userJob: UserJob): UserJob {
        // putIfAbsent makes the check and the insert a single step. If two callers queue the same
        // id, only the first job runs and both receive that instance.
        val prev = queued.putIfAbsent(userJob.id, userJob)
        if (prev != null) {
            logger.debug { "User job ${userJob.id} is already in a queue" }
            return prev
        }

        // The handler is registered before queue, so the entry is removed even if the job finishes
        // at once.
        userJob.registerJobFinishedHandler(jobFinishHandler)
        queue(userJob)
        logger.debug { "Queued user job ${userJob.id}" }

        return userJob
    }

    fun getUserJob(id: String): UserJob? {
        // Returns null for an id that was never queued or whose job has already finished and been
        // removed.
        return queued[id]?.also { logger.debug { "Got user job $id from queue" } }.also {
            if (it == null) logger.debug { "Didn't find user job $id" }
        }
    }

    companion object : KLogging()
}
