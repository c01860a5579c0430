/*
 * Maps a timesheet GroupMeta to GroupMetaJson, keeping the key and converting each linked entity
 * that is present; absent ones stay null.
 */
@file:JvmName("GroupMetaJsonKt")

package jetbrains.youtrack.reports.impl.time

import jetbrains.charisma.ring.ringDataStore
import jetbrains.youtrack.api.user.userAnonymizationService
import jetbrains.youtrack.reports.timesheets.GroupMeta

fun GroupMeta.toJson(): GroupMetaJson {
    // The user id prefers the Ring id and falls back to xdId; a null issue summary throws.
    return GroupMetaJson(
            key,
            linkedIssue?.let { LinkedIssueMetaJson(it.issue.idReadable, it.issue.summary!!) },
            linkedUser?.let { it ->
                LinkedUserMetaJson(
                        ringDataStore.getUserRingId(it.user) ?: it.user.xdId,
                        userAnonymizationService.getFullNameOrAnonymize(it.user),
                        it.postfix
                )
            },
            linkedWorkType?.let { LinkedWorkTypeMetaJson(it.workType.xdId, it.workType.name) }
    )
}
