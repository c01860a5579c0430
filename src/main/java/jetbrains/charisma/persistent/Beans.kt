package jetbrains.charisma.persistent

import jetbrains.charisma.event.EventMarker
import jetbrains.charisma.maintenance.DiskSpaceManagement
import jetbrains.charisma.persistent.link.LinkAssociationsCache
import jetbrains.exodus.database.TransientEntity
import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.authentication.IAuthenticationManager
import jetbrains.youtrack.api.parser.Parser
import jetbrains.youtrack.api.ring.HubUuidResolver
import jetbrains.youtrack.api.textindex.TextIndexManager
import jetbrains.youtrack.core.persistent.XdNotificationsConfig
import jetbrains.youtrack.core.persistent.getPersistentEntityStore
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.persistent.XdApplicationMetaData
import jetbrains.youtrack.core.security.Permissions
import jetbrains.youtrack.core.security.getXdLoggedInUserOrNull

/**
 * The user on whose behalf the current request or job runs; fails when nobody is logged in.
 */
val xdLoggedInUser: XdUser
    get() = getXdLoggedInUserOrNull() ?: throw IllegalStateException("No user is logged in")

/**
 * The entity of [xdLoggedInUser].
 */
val loggedInUser: TransientEntity
    get() = xdLoggedInUser.entity as TransientEntity

val xdNotificationsConfig: XdNotificationsConfig
    get() = XdNotificationsConfig.get()

val xdApplicationMetaData: XdApplicationMetaData
    get() = XdApplicationMetaData.get()

/**
 * Whether the database was opened read-only, in which case nothing may be written.
 */
val isReadonly: Boolean
    @JvmName("readonly") get() = isReadonly()

fun isReadonly(): Boolean = getPersistentEntityStore().environment.environmentConfig.envIsReadonly

/**
 * Added around changes made on the user's behalf that should not notify anybody.
 */
val silentApplyEventMarker: EventMarker
    get() = ServiceLocator.getBean("silentApplyEventMarker") as EventMarker

/**
 * Added around changes that the application makes by itself.
 */
val systemApplyEventMarker: EventMarker
    get() = ServiceLocator.getBean("systemApplyEventMarker") as EventMarker

val hubUuidResolver: HubUuidResolver
    get() = ServiceLocator.getBean("hubUuidResolver") as HubUuidResolver

val permissions: Permissions
    get() = ServiceLocator.getBean("permissions") as Permissions

val parser: Parser
    get() = ServiceLocator.getBean("parser") as Parser

val textIndexManager: TextIndexManager
    get() = ServiceLocator.getBean("textIndexManager") as TextIndexManager

val issueLinkTypeAux: IssueLinkTypeAux
    get() = ServiceLocator.getBean("issueLinkTypeAux") as IssueLinkTypeAux

val linkAssociationsCache: LinkAssociationsCache
    get() = ServiceLocator.getBean("linkAssociationsCache") as LinkAssociationsCache

val diskSpaceManagement: DiskSpaceManagement
    get() = ServiceLocator.getBean("diskSpaceManagement") as DiskSpaceManagement

/**
 * The authentication manager of the application: the one that logs in through the hub.
 */
val authenticationManager: IAuthenticationManager
    get() = ServiceLocator.getBean("hubAuthenticationManager") as IAuthenticationManager
