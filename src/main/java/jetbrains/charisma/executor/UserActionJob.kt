package jetbrains.charisma.executor

import jetbrains.youtrack.api.executor.CharismaJob

/**
 * A job that a user started (by a request), named [jobName]; by default it runs [action].
 */
open class UserActionJob(private val action: () -> Unit, jobName: String) : CharismaJob(jobName) {
    enum class State { WAITING, EXECUTING, DONE }

    @Volatile
    var state: State = State.WAITING
        private set

    open fun executeAction() {
        action()
    }

    override fun execute() {
        state = State.EXECUTING
        try {
            executeAction()
        } finally {
            state = State.DONE
        }
    }
}
