/*
 * Declares seven constants classifying an event's member, with OTHER as the last case.
 */
package jetbrains.youtrack.agile.sprint.liveupdate

enum class ConsideredEventMember {
    PROJECT, SPRINT, PERMITTED_GROUP, PERMITTED_USER, SPRINT_CUSTOM_FIELD, PARENT, OTHER
}
