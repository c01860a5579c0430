/*
 * Holds the filters and a filler used while syncing Hub users and groups into local entities. Each
 * filter compares one property of a local user or group (name, login or hub uuid) with a captured
 * value. The filler copies a remote profile attribute into a newly created local one.
 */
package jetbrains.youtrack.ring.sync

import jetbrains.jetpass.api.authority.UserGroup
import jetbrains.jetpass.api.authority.profile.ProfileAttribute
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.persistent.user.XdUserGroup
import jetbrains.youtrack.ring.hubUuid
import jetbrains.youtrack.ring.persistence.XdCustomProfileAttribute
import kotlinx.dnq.query.FilteringContext
import kotlinx.dnq.query.XdSearchingNode

/**
 * The local group of that name.
 */
internal class RingGroupCreateGroupClosure(private val name: String) : (FilteringContext, XdUserGroup) -> XdSearchingNode {
    /**
     * Matches by exact name, taken up front, whereas the remote-group filter below reads its name
     * from the remote group.
     */
    override fun invoke(ctx: FilteringContext, it: XdUserGroup): XdSearchingNode = with(ctx) { it.name eq name }
}

/**
 * The local groups that already hold the remote group's name.
 */
internal class RingGroupSyncGroupDetailsClosure(private val remoteGroup: UserGroup) : (FilteringContext, XdUserGroup) -> XdSearchingNode {
    /**
     * Reads the remote group's name on each evaluation, not when the closure is created.
     */
    override fun invoke(ctx: FilteringContext, it: XdUserGroup): XdSearchingNode = with(ctx) { it.name eq remoteGroup.name }
}

/**
 * The local users linked to the remote id.
 */
internal class MergeIterableUserIterableResolveAllByUuidClosure(private val uuid: String) : (FilteringContext, XdUser) -> XdSearchingNode {
    /**
     * Matches every local user that carries the uuid, so duplicates are all returned.
     */
    override fun invoke(ctx: FilteringContext, it: XdUser): XdSearchingNode = with(ctx) { it.hubUuid eq uuid }
}

/**
 * Both group closures build the same hubUuid condition and differ only in their class names.
 */
internal class MergeIterableGroupIterableResolvedFirstByUuidClosure(private val uuid: String) : (FilteringContext, XdUserGroup) -> XdSearchingNode {
    override fun invoke(ctx: FilteringContext, it: XdUserGroup): XdSearchingNode = with(ctx) { it.hubUuid eq uuid }
}

internal class MergeIterableGroupIterableResolveAllByUuidClosure(private val uuid: String) : (FilteringContext, XdUserGroup) -> XdSearchingNode {
    override fun invoke(ctx: FilteringContext, it: XdUserGroup): XdSearchingNode = with(ctx) { it.hubUuid eq uuid }
}

/**
 * The local users that already hold the login.
 */
internal class RingUserDetailsSyncSyncLoginClosure(private val login: String) : (FilteringContext, XdUser) -> XdSearchingNode {
    override fun invoke(ctx: FilteringContext, it: XdUser): XdSearchingNode = with(ctx) { it.login eq login }
}

/**
 * Fills a new local attribute of the user from the remote one.
 */
internal class RingUserDetailsSyncSyncAttributesClosure4x1(
        private val user: XdUser,
        private val remote: ProfileAttribute
) : (XdCustomProfileAttribute) -> Unit {
    override fun invoke(local: XdCustomProfileAttribute) {
        local.user = user
        local.name = remote.prototype.name
        // The prototype type must be present: a null type throws a NullPointerException here,
        // after the user and name are already set.
        local.type = remote.prototype.type!!
        local.value = remote.value
    }
}
