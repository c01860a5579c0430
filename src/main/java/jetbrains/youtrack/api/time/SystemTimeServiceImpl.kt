package jetbrains.youtrack.api.time

import org.springframework.stereotype.Service

/**
 * The time of the system clock.
 */
@Service("systemTimeService")
class SystemTimeServiceImpl : SystemTimeService {
    override val now: Long
        get() = System.currentTimeMillis()
}
