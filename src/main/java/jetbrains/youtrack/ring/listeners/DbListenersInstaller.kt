/*
 * Connects seven database entity listeners to the transient changes multiplexer after the service
 * locator finishes initialization. Each listener is created with the installer and registered for
 * one persistent entity type, so changes to application metadata, user groups, notification
 * settings, projects, users, user profiles and project pins reach the matching listener. Nothing
 * is registered before onAfterInit runs.
 */
package jetbrains.youtrack.ring.listeners

import jetbrains.exodus.entitystore.TransientChangesMultiplexer
import jetbrains.springframework.configuration.runtime.ServiceLocatorListener
import jetbrains.youtrack.core.persistent.XdNotificationsConfig
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.issue.XdProjectPin
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.persistent.user.XdUserGroup
import jetbrains.youtrack.persistent.XdApplicationMetaData
import jetbrains.youtrack.persistent.XdUserProfile
import jetbrains.youtrack.ring.listeners.db.MetaDataEntityListener
import jetbrains.youtrack.ring.listeners.db.NotificationsConfigEntityListener
import jetbrains.youtrack.ring.listeners.db.ProjectEntityListener
import jetbrains.youtrack.ring.listeners.db.ProjectPinEntityListener
import jetbrains.youtrack.ring.listeners.db.UserEntityListener
import jetbrains.youtrack.ring.listeners.db.UserGroupEntityListener
import jetbrains.youtrack.ring.listeners.db.UserProfileEntityListener
import kotlinx.dnq.listener.addListener
import org.springframework.stereotype.Component

@Component
class DbListenersInstaller(private val changesMultiplexer: TransientChangesMultiplexer) : ServiceLocatorListener {

    /**
     * One instance per entity type, held for the installer's lifetime, so the object registered is
     * the one kept here.
     */
    private val metadataListener = MetaDataEntityListener()
    private val userGroupListener = UserGroupEntityListener()
    private val notificationsConfigListener = NotificationsConfigEntityListener()
    private val projectEntityListener = ProjectEntityListener()
    private val userEntityListener = UserEntityListener()
    private val userProfileListener = UserProfileEntityListener()
    private val projectPinListener = ProjectPinEntityListener()

    /**
     * Registration waits for the locator's after-init callback instead of running in the
     * constructor.
     */
    override fun onAfterInit() {
        changesMultiplexer.addListener(XdApplicationMetaData, metadataListener)
        changesMultiplexer.addListener(XdUserGroup, userGroupListener)
        changesMultiplexer.addListener(XdNotificationsConfig, notificationsConfigListener)
        changesMultiplexer.addListener(XdProject, projectEntityListener)
        changesMultiplexer.addListener(XdUser, userEntityListener)
        changesMultiplexer.addListener(XdUserProfile, userProfileListener)
        changesMultiplexer.addListener(XdProjectPin, projectPinListener)
    }

    /**
     * Declares no other beans as dependees of this listener.
     */
    override fun getDependeeNames() = emptyList<String>()
}
