/*
 * Runs user prefix tree jobs on a job processor kept as a Spring service, starting it once
 * injection is done and finishing it when the bean is destroyed.
 */
package jetbrains.youtrack.search.prefixTree.user

import javax.annotation.PostConstruct
import jetbrains.exodus.core.execution.JobProcessorExceptionHandler
import javax.annotation.PreDestroy

import jetbrains.youtrack.core.annotations.LocalScoped

import mu.KLogging

import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Service

import webr.framework.controller.BeanContainerAwareThreadDelegatingJobProcessor

@Service("userPrefixTreeCalculator")
@LocalScoped
class UserPrefixTreeCalculator : BeanContainerAwareThreadDelegatingJobProcessor("UserPrefixTreeCalculator", 1) {

    companion object : KLogging()

    @Autowired
    lateinit var userTree: UserPrefixTree

    @PostConstruct
    fun init() {
        // Set before start() so that the failure of any queued job is logged with its throwable.
        exceptionHandler = JobProcessorExceptionHandler { _, _, t -> logger.error(t) { "Failed to update UserPrefixTree" } }
        start()
    }

    @PreDestroy
    override fun finish() {
        // Overridden only to attach the destroy callback; the work is the parent's.
        super.finish()
    }

}
