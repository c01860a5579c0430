/*
 * Adds time tracking to user profiles: for each requested user it builds a new REST profile
 * object, backed by the profile that the time tracking profile service gives for that user's
 * entity.
 */
package jetbrains.youtrack.timetracking.gaprest

import jetbrains.charisma.persistence.user.User
import jetbrains.charisma.persistence.user.profile.UserProfilePlugin
import jetbrains.youtrack.timetracking.plugin.profile.timeTrackingProfileService
import org.springframework.stereotype.Component

/**
 * Serves the time tracking profile under users/{id}/profiles/timetracking.
 */
@Component
open class TimeTrackingUserProfilePlugin : UserProfilePlugin<TimeTrackingUserProfile> {

    override val name: String = "timetracking"

    /**
     * A new wrapper is built on every call, so nothing is cached between requests.
     */
    override fun get(resource: User): TimeTrackingUserProfile = TimeTrackingUserProfile().also {
        it.profile = timeTrackingProfileService.getTimeTrackingProfile(resource.xdEntity)
    }
}
