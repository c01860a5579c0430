package jetbrains.youtrack.event.restdoc

import jetbrains.youtrack.api.events.EventCategory
import jetbrains.youtrack.event.gaprest.ActivityItem

// A category together with the activity item classes documented for it
data class CreateActivityData(val categoryClass: Class<out EventCategory>,
                              val activityClasses: List<Class<out ActivityItem>>,
                              val genericParameter: String?)
