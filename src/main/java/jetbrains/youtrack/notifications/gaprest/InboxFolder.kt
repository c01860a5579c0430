/*
 * Exposes one inbox notification folder as a REST entity whose id and lastSeen are read from the
 * wrapped Folder, while a lastSeen write looks the folder up again in inboxFolderPool by id.
 * lastNotified is computed on each read from the logged-in user and the request's interval
 * parameters. updateFrom copies lastSeen from an incoming InboxFolder through that same delegate.
 */
package jetbrains.youtrack.notifications.gaprest

import javax.ws.rs.NotFoundException

import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.apply
import jetbrains.gap.resource.metadata.DelegateProvider
import jetbrains.gap.resource.metadata.PropertyDelegate
import jetbrains.gap.resource.metadata.delegate
import jetbrains.youtrack.gaprest.RestInternal
import jetbrains.youtrack.gaprest.filters.gapRequest
import jetbrains.youtrack.notifications.thread.Folder
import jetbrains.youtrack.notifications.thread.MessageSelector
import jetbrains.youtrack.notifications.thread.inboxFolderPool
import jetbrains.youtrack.rest.TimeRestParamExtractable

import kotlin.reflect.KProperty

@RestInternal
class InboxFolder(private val _folder: Folder? = null) : DelegateProvider<Entity>(), TimeRestParamExtractable {
    override val id: String
        get() = folder.id

    val lastNotified: Long
        get() {
            val interval = gapRequest.extractIntervalParams()
            // With no interval in the request, both bounds are null, so the selector is built with
            // no start or end.
            val (start, end) = interval ?: Pair(null, null)
            val selector = MessageSelector(xdLoggedInUser,
                    start = start,
                    end = end)
            return folder.getLastNotified(selector)
        }

    /**
     * Throws IllegalArgumentException when no Folder was passed in, so id, lastNotified and both
     * lastSeen accessors fail on such an instance.
     */
    private val folder: Folder
        get() = _folder ?: throw IllegalArgumentException("Not initialised")

    var lastSeen: Long by delegate(object : PropertyDelegate<InboxFolder, Long>() {
        override fun getValue(thisRef: InboxFolder, property: KProperty<*>) = thisRef.folder.lastSeen

        override fun setValue(thisRef: InboxFolder, property: KProperty<*>, value: Long) {
            // Writes to the pool's folder for this id, not the wrapped instance; if the pool has
            // no folder with that id, NotFoundException is raised.
            val thisFolder = inboxFolderPool.findFolder(thisRef.id) ?: throw NotFoundException("No folder with id ${thisRef.id}")
            thisFolder.lastSeen = value
        }
    })

    override fun canAccess() = true

    override fun updateFrom(that: Entity) {
        if (that is InboxFolder) {
            that.provides(InboxFolder::id)
            this.apply(that, InboxFolder::lastSeen)
        }
    }
}
