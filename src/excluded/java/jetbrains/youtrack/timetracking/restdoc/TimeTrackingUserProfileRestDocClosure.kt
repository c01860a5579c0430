/*
 * Feeds the REST documentation for time tracking profile settings into one GapDocContainer in four
 * steps: the TimeTrackingUserProfile entity, a property added to UserProfiles, a
 * profiles/timetracking sub-resource under User with get and update operations, and the
 * PeriodFieldFormat entity. Some text and property references come from separate closure objects.
 * The operation closures are built with the container itself.
 */
package jetbrains.youtrack.timetracking.restdoc

import jetbrains.charisma.persistence.user.User
import jetbrains.charisma.persistence.user.profile.UserProfiles
import jetbrains.youtrack.gaprest.doc.model.GapDocContainer
import jetbrains.youtrack.timetracking.gaprest.PeriodFieldFormat
import jetbrains.youtrack.timetracking.gaprest.TimeTrackingUserProfile

internal object TimeTrackingUserProfileRestDocClosure : (GapDocContainer) -> Unit {
    override fun invoke(container: GapDocContainer) {
        container.entity<TimeTrackingUserProfile> {
            doc { "Represents time tracking settings in the user's profile." }
            property(TimeTrackingUserProfile::periodFormat) {
                default { true }
                doc { "Format, in which period values are displayed for the user." }
            }
        }

        container.entityPlugin<UserProfiles> {
            property(TimeTrackingUserProfileRestDocClosure1x2x1) {
                doc(TimeTrackingUserProfileRestDocClosure1x2x2x1)
            }
        }

        // The path is relative to a User resource, so each user's profile is reached under that
        // user.
        container.subResource<User, TimeTrackingUserProfile>("profiles/timetracking") {
            doc(TimeTrackingUserProfileRestDocClosure1x3x1)
            get(TimeTrackingUserProfileRestDocClosure1x3x2(container))
            update(TimeTrackingUserProfileRestDocClosure1x3x3(container))
        }

        container.entity<PeriodFieldFormat> {
            doc(TimeTrackingUserProfileRestDocClosure1x4x1)
            property(TimeTrackingUserProfileRestDocClosure1x4x2) {
                primary { true }
                doc(TimeTrackingUserProfileRestDocClosure1x4x3x2)
            }
        }
    }
}
