/*
 * Presents a stored XdWidget record as a Widget, reading each persisted field inside its own
 * legacyTransactional block. Version and service lookups go through container.jetPassWidgetDAO by
 * the widget's key or application names; the installed version is the stored version, and archive
 * id and repository icon are always null.
 */
package jetbrains.jetpass.dao.dnq.api.widget

import jetbrains.jetpass.api.Service
import jetbrains.jetpass.api.widget.Widget
import jetbrains.jetpass.dao.dnq.api.JetPassDAOContainer
import jetbrains.jetpass.dao.dnq.api.JetPassUUIDItem
import jetbrains.jetpass.dnq.legacyTransactional
import jetbrains.jetpass.userManagement.persistence.dnq.XdWidget

class JetPassWidget(xd: XdWidget, container: JetPassDAOContainer) :
    JetPassUUIDItem<XdWidget>(xd, container),
    Widget {

    override fun getKey(): String = legacyTransactional { xd.key }

    override fun getVersion(): String = legacyTransactional { xd.version }

    override fun getInstalledVersion(): String = getVersion()

    override fun getLatestVersion(): String? = container.jetPassWidgetDAO.getLatestVersion(xd.key)

    override fun isInstalledFromRepository(): Boolean = legacyTransactional { xd.installedFromRepository }

    override fun getManifest(): String? = legacyTransactional { xd.manifest }

    override fun isDisabled(): Boolean = legacyTransactional { xd.disabled }

    override fun getApplicationNames(): Iterable<String> = legacyTransactional { xd.applicationNames }

    /**
     * The DAO maps the widget's application names to services inside the same transactional block.
     */
    override fun getAccessibleServices(): Iterable<Service> = legacyTransactional {
        container.jetPassWidgetDAO.getServicesForApplicationNames(xd.applicationNames)
    }

    override fun getCapabilities(): Iterable<String> = legacyTransactional { xd.capabilities }

    override fun getArchiveId(): String? = null

    override fun getRepositoryIconUrl(): String? = null

    /**
     * Builds the repository page URL from the key, then keeps it only when the widget came from
     * the repository; otherwise returns null.
     */
    override fun getRepositoryUrl(): String? = legacyTransactional {
        PluginRepositoryClient.getWidgetPageUrl(xd.key).takeIf { xd.installedFromRepository }
    }
}
