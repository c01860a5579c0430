package jetbrains.jetpass.dao.dnq.api.authority.module

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Semaphore

/**
 * Hosted installations keep their own login pool of 10 permits per hosted instance domain
 * and fall back to the shared pool when it is exhausted.
 */
class HostedLoginRateLimiterStrategy(sharedPoolSize: Int) : StandaloneLoginRateLimiterStrategy(sharedPoolSize) {

    private val ownLoginPermits = ConcurrentHashMap<String, Semaphore>()

    /**
     * Tries one of this domain's own 10 permits without waiting. If all are taken, the call goes
     * through the shared pool instead.
     */
    override fun <T : Any> rateLimited(closure: () -> T): T {
        val ownPermits = ownLoginPermits.getOrPut(jetPass.getHostedInstanceDomain()!!) {
            Semaphore(10)
        }
        val ready = ownPermits.tryAcquire()

        if (ready) {
            try {
                return closure()
            } finally {
                // Released in finally so a failing closure never leaks a domain permit.
                ownPermits.release()
            }
        }

        return super.rateLimited(closure)
    }
}
