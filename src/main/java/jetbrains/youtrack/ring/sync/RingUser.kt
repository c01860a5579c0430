package jetbrains.youtrack.ring.sync

import jetbrains.charisma.service.userService
import jetbrains.jetpass.api.authority.User
import jetbrains.jetpass.client.FieldPartial
import jetbrains.jetpass.client.accounts.Partial
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.user.PasswordGenerator
import jetbrains.youtrack.ring.client.hubClient
import jetbrains.youtrack.ring.hubUuid
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.filter
import kotlinx.dnq.query.firstOrNull
import mu.KLogging

/**
 * Binds a user of the user-management service to the local user: the local users linked to it
 * are merged into one, a missing one is created, and the details are copied over.
 */
class RingUser(private val remoteUser: User?) {

    // loads the user from Hub by its uuid
    constructor(hubUserUuid: String) : this(hubClient.accountsClient.userClient.getUser(hubUserUuid, SYNC_PARTIAL))

    companion object : KLogging() {
        val SYNC_PARTIAL: FieldPartial<Partial.User> = Partial.user(
                Partial.User.ID,
                Partial.User.LOGIN,
                Partial.User.NAME,
                Partial.User.BANNED,
                Partial.User.ALIASES(Partial.Alias.ID, Partial.Alias.ACTION),
                Partial.User.GROUPS(Partial.UserGroup.ID),
                Partial.User.PROFILE(
                        Partial.Profile.EMAIL(), Partial.Profile.JABBER(), Partial.Profile.LOCALE(),
                        Partial.Profile.ATTRIBUTES(
                                Partial.ProfileAttribute.ID, Partial.ProfileAttribute.VALUE,
                                Partial.ProfileAttribute.PROTOTYPE(
                                        Partial.ProfileAttributePrototype.ID, Partial.ProfileAttributePrototype.NAME,
                                        Partial.ProfileAttributePrototype.TYPE
                                )
                        )
                )
        )
    }

    fun resolveAndSync(): XdUser? {
        val remote = remoteUser ?: return null
        val local = resolve(remote)
        if (local == userService.guest) {
            RingUserDetailsSync().syncGuestDetails(local, remote)
        } else {
            RingUserDetailsSync().syncUserDetails(local, remote)
        }
        return local
    }

    fun resolveAndSyncWithLocale(): XdUser? {
        val local = resolveAndSync() ?: return null
        RingUserDetailsSync().syncLocale(local, remoteUser!!)
        return local
    }

    /**
     * The local user already linked to the remote one as it is; only a missing one is synced.
     */
    fun resolveOrSyncIfMissing(): XdUser? {
        val remote = remoteUser ?: return null
        return XdUser.filter { it.hubUuid eq remote.id }.firstOrNull() ?: resolveAndSync()
    }

    private fun resolve(remote: User): XdUser {
        val isGuest = remote.id == userService.guest.hubUuid
        val linked = if (isGuest) MergeIterable.guest(remote) else MergeIterable.user(remote)
        val local = if (linked.iterator().hasNext()) RingUserMerger().merge(linked) else createUser(remote)
        local.hubUuid = remote.id
        return local
    }

    private fun createUser(remote: User): XdUser =
            hubImportSynchronizer.doImport(object : HubImportSynchronizer.ImportSpec<XdUser>(remote.id) {
                override fun doImport(): XdUser = XdUser.new {
                    login = remote.login ?: remote.id
                    hubUuid = remote.id
                    // Its password is the user service's: the local one is one nobody knows.
                    PasswordGenerator.generateFor(this)
                }

                override fun findAlreadyImported(): XdUser? = XdUser.filter { it.hubUuid eq remote.id }.firstOrNull()
            })
}
