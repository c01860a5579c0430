/*
 * Chooses between a stored profile and a per-session in-memory one. Non-guest users whose
 * agileProfile is not the inaccessible kind get a persistent wrapper. Everyone else gets an
 * in-memory profile keyed by HTTP session id, or one shared fallback when there is no request or
 * session id. Expired session entries are purged on the injected executor at most about once a
 * minute, triggered lazily by guest lookups.
 */
package jetbrains.youtrack.agile.profile

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicLong
import javax.servlet.http.HttpSession
import jetbrains.youtrack.agile.persistence.XdInaccessibleAgileUserProfile
import jetbrains.youtrack.agile.persistence.agileProfile
import jetbrains.youtrack.core.annotations.LocalScoped
import jetbrains.youtrack.core.legacy.flush
import jetbrains.youtrack.core.persistent.user.XdUser
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Service
import webr.framework.controller.BaseApplication

@LocalScoped
@Service("agileUserProfileService")
class AgileUserProfileServiceImpl : AgileUserProfileService {
    @Autowired
    private lateinit var quartzThreadExecutor: Executor

    private val guestProfiles: MutableMap<String, GuestData> = ConcurrentHashMap()
    /**
     * Time in milliseconds after which the next purge may start, and Long.MAX_VALUE while a purge
     * is scheduled or running.
     */
    private val nextCleanUp = AtomicLong(System.currentTimeMillis() + 60 * 1000)
    /**
     * Shared by every caller without a session and never purged, because isReadyToDie returns
     * false when there is no session.
     */
    private val NO_SESSION_DATA = GuestData()

    override fun getProfile(xdUser: XdUser): AgileUserProfile {
        return if (hasPersistentProfile(xdUser)) {
            PersistentAgileUserProfile(xdUser.agileProfile)
        } else {
            getGuestData().profile
        }
    }

    private fun hasPersistentProfile(user: XdUser): Boolean {
        return !(user.isGuest || user.agileProfile is XdInaccessibleAgileUserProfile)
    }

    private fun getGuestData(): GuestData {
        val session = BaseApplication.getRequest()?.session ?: return NO_SESSION_DATA
        if (session.id == null) {
            return NO_SESSION_DATA
        }
        val sessionId = session.id

        val now = System.currentTimeMillis()
        val result = guestProfiles.getOrPut(sessionId, { GuestData(session) })

        val value = nextCleanUp.get()
        // compareAndSet lets only one request schedule the purge, and the others see MAX_VALUE
        // until the task sets a new deadline.
        if (value < now && nextCleanUp.compareAndSet(value, Long.MAX_VALUE)) {
            quartzThreadExecutor.execute {
                val currentTime = System.currentTimeMillis()
                synchronized(guestProfiles) {
                    guestProfiles.filter {
                        it.value.isReadyToDie(currentTime)
                    }.forEach {
                        it.value.kill()
                        guestProfiles.remove(it.key)
                    }
                }
                flush()
                // The next deadline counts from when this purge finishes, not from when it
                // started.
                nextCleanUp.set(System.currentTimeMillis() + 60 * 1000)
            }
        }

        return result
    }

    private inner class GuestData(private val session: HttpSession? = null) {
        val profile: InMemoryAgileUserProfile

        init {
            profile = InMemoryAgileUserProfile()
        }

        fun isReadyToDie(now: Long): Boolean {
            if (session == null) {
                return false
            }
            return try {
                // With a last access at time t and a 1800-second timeout, the entry expires once
                // now passes t + 1,800,000 ms. A session whose accessors throw, for example an
                // invalidated one, counts as expired.
                session.lastAccessedTime + session.maxInactiveInterval * 1000L < now
            } catch (e: Exception) {
                true
            }
        }

        fun kill() {
            try {
                session?.invalidate()
            } catch (ignored: Throwable) {
            }
        }
    }
}
