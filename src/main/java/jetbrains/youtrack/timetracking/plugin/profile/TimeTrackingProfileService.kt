package jetbrains.youtrack.timetracking.plugin.profile

import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.core.persistent.user.XdUser
import org.springframework.stereotype.Service

val timeTrackingProfileService: TimeTrackingProfileService
    get() = ServiceLocator.getBean("timeTrackingProfileService") as TimeTrackingProfileService

/**
 * Gives the time tracking profile of a user; the profile is kept in the user's general profile.
 */
@Service("timeTrackingProfileService")
class TimeTrackingProfileService {
    fun getTimeTrackingProfile(user: XdUser): TimeTrackingUserProfile = PersistentTimeTrackingUserProfile(user)
}
