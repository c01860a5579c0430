/*
 * Exposes the plugin's per-user time tracking profile as a REST-visible user profile. The profile
 * field must be assigned before user or isTimeTrackingAvailable is read, because user forwards to
 * it. The period format is stored through a delegate closure. updateFrom runs the base update and
 * then copies the profile-specific fields with its own closure.
 */
package jetbrains.youtrack.timetracking.gaprest

import com.fasterxml.jackson.annotation.JsonIgnore

import jetbrains.charisma.persistence.user.profile.SecuredUserProfile
import jetbrains.charisma.persistence.user.profile.UserProfile
import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.apply
import jetbrains.gap.resource.metadata.DelegateProvider
import jetbrains.gap.resource.metadata.delegate
import jetbrains.gap.resource.metadata.readOnlyDelegate
import jetbrains.youtrack.api.rest.RestPublic
import jetbrains.youtrack.api.timeTracking.timeTrackingProvider
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.gaprest.RestInternal
import jetbrains.youtrack.gaprest.db.util.asIterable
import jetbrains.youtrack.timetracking.d
import jetbrains.youtrack.timetracking.h
import jetbrains.youtrack.timetracking.m
import jetbrains.youtrack.timetracking.w

@RestPublic
open class TimeTrackingUserProfile : DelegateProvider<TimeTrackingUserProfile>(), UserProfile, SecuredUserProfile {

  /**
   * Reading this before it is assigned throws UninitializedPropertyAccessException.
   */
  @JsonIgnore
  lateinit var profile: jetbrains.youtrack.timetracking.plugin.profile.TimeTrackingUserProfile

  @RestInternal
  open val isTimeTrackingAvailable: Boolean by readOnlyDelegate {
    // This is true if the user can read or create work items in at least one project from the time
    // tracking provider. It is false when the provider returns no projects.
    timeTrackingProvider.getRelatedProjects().asIterable().any { project ->
      user.hasPermissionInProject(Permission.READ_WORK_ITEM, project) || user.hasPermissionInProject(Permission.CREATE_WORK_ITEM, project)
    }
  }

  var periodFormat: PeriodFieldFormat by delegate(TimeTrackingUserProfilePeriodFormatClosure2)

  override val user: XdUser
    get() = profile.user


  /**
   * A fixed value, so every instance reports the same id.
   */
  override val id: String
    get() = "timetrackingProfile"


  /**
   * There are two alternatives. The first has optional week, day, hour and minute groups in that
   * order, each a number, its unit suffix and trailing spaces. The second is a bare number such as
   * 90. Since every group in the first is optional, that alternative can also match an empty
   * string.
   */
  @RestInternal
  open val periodFieldPattern: String
    get() = ("(" + "(\\d+" + w + "\\s*)?" + OPTIONAL_SPACES + "(\\d+" + d + "\\s*)?" +
        OPTIONAL_SPACES + "(\\d+" + h + "\\s*)?" + OPTIONAL_SPACES + "(\\d+" + m + "\\s*)?" + "|\\d+" + ")")

  override fun updateFrom(that: Entity) {
    super.updateFrom(that)
    // The closure runs after the base update, so it applies the profile-specific fields last.
    apply(that, TimeTrackingUserProfileUpdateFromClosure)
  }

  companion object {
    private val OPTIONAL_SPACES = "(\\s*)?"
  }
}
