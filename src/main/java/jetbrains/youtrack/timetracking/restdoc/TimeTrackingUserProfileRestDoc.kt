package jetbrains.youtrack.timetracking.restdoc

import jetbrains.charisma.persistence.user.profile.UserProfiles
import jetbrains.youtrack.timetracking.gaprest.TimeTrackingUserProfile

// Always throws NotImplementedError.
val UserProfiles.timetracking: TimeTrackingUserProfile
    get() = throw NotImplementedError()
