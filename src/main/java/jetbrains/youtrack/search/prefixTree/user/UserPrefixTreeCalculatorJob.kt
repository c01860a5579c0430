package jetbrains.youtrack.search.prefixTree.user

import jetbrains.exodus.core.execution.Job
import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.core.legacy.transactionalReadonly

/**
 * A change of the user prefix tree, run by the UserPrefixTreeCalculator in a read-only transaction (it reads the
 * users' permissions). [method] names the change; two jobs of
 * the same change for the same tree are the same job, so a queued change is not queued twice.
 */
class UserPrefixTreeCalculatorJob(private val userTree: UserPrefixTree,
                                  private val method: String,
                                  private val body: () -> Unit) : Job() {
    override fun execute() {
        transactionalReadonly { body() }
    }

    override fun getName(): String = "Update user prefix tree: $method"

    override fun isEqualTo(that: Job): Boolean =
        that is UserPrefixTreeCalculatorJob && that.userTree === userTree && that.method == method

    override fun hashCode(): Int = method.hashCode()
}

val userPrefixTreeCalculator: UserPrefixTreeCalculator
    get() = ServiceLocator.getBean("userPrefixTreeCalculator") as UserPrefixTreeCalculator
