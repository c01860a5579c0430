// Stand-in written for this program: a job whose waiter is woken by release().
package jetbrains.exodus.core.execution

import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

abstract class LatchJob : Job() {
    private val latch = CountDownLatch(1)

    protected fun release() = latch.countDown()

    internal fun await(timeout: Long): Boolean = latch.await(timeout, TimeUnit.MILLISECONDS)
}
