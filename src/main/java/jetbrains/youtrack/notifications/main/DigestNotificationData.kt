/*
 * Builds the notification data for a digest. On construction it fills the application slot with
 * the name, version, build and base URL. When an issue is given, it also fills the wiki model slot
 * with a WikiDirectiveModel for that issue. Both values go through NotificationDataImpl's indexed
 * setter, which is keyed by the property beans.
 */
package jetbrains.youtrack.notifications.main

import com.jetbrains.teamsys.dnq.database.EntityOperations
import jetbrains.charisma.persistent.xdNotificationsConfig
import jetbrains.exodus.entitystore.Entity
import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.config.centralManager
import jetbrains.youtrack.notifications.model.WikiDirectiveModel

open class DigestNotificationData(private val issue: Entity? = null) : NotificationDataImpl() {

    /**
     * Runs at construction; the helpers read only the constructor parameter and getter-based
     * properties, so they need no field initialized later.
     */
    init {
        loadApplicationInfo()
        loadWikiDirectiveWithIssueContext(issue)
    }

    /**
     * Exposes the constructor issue, which is null when none was passed.
     */
    override val ctxIssue get() = issue

    /**
     * Looked up by bean name from ServiceLocator on every access, not injected.
     */
    private val wikiModelNotificationProperty: WikiModelNotificationProperty
        get() = ServiceLocator.getBean("wikiModelNotificationProperty") as WikiModelNotificationProperty

    private fun loadWikiDirectiveWithIssueContext(issue: Entity?) {
        // With a null issue, which is the default, the wiki slot is left unset.
        if (!EntityOperations.equals(issue, null)) {
            this[wikiModelNotificationProperty] = WikiDirectiveModel(issue)
        }
    }

    private fun loadApplicationInfo() {
        // The keys come from the companion constants below, so templates read, for example, the
        // base URL under "url".
        this[applicationInfoNotificationProperty] = hashMapOf(
            APPLICATION_NAME_REFERENCE to centralManager.applicationName,
            APPLICATION_VERSION_REFERENCE to centralManager.appicationVersion,
            APPLICATION_BUILD_REFERENCE to centralManager.appicationBuild,
            APPLICATION_BASE_URL_REFERENCE to xdNotificationsConfig.baseUrl
        )
    }

    companion object {
        const val APPLICATION_NAME_REFERENCE = "name"
        const val APPLICATION_VERSION_REFERENCE = "version"
        const val APPLICATION_BUILD_REFERENCE = "build"
        const val APPLICATION_BASE_URL_REFERENCE = "url"
    }
}
