package jetbrains.charisma.main

import jetbrains.youtrack.api.application.RuleEngine
import org.springframework.stereotype.Component

/**
 * Tells whether workflow rules are to run on the current thread: not while the thread has called
 * [addIgnoreThread] more times than [removeIgnoreThread]. The mark is the thread's, shared by every instance.
 */
@Component("ruleEngine")
open class RuleEngineImpl : RuleEngine {
    override val isIgnoreThread: Boolean
        get() = ignoreCount.get() > 0

    override fun addIgnoreThread() {
        ignoreCount.set(ignoreCount.get() + 1)
    }

    override fun removeIgnoreThread() {
        val count = ignoreCount.get() - 1
        if (count > 0) ignoreCount.set(count) else ignoreCount.remove()
    }

    companion object {
        private val ignoreCount = ThreadLocal.withInitial { 0 }
    }
}
