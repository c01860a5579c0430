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

    override val key: String get() = legacyTransactional { xd.key }

    override val version: String get() = legacyTransactional { xd.version }

    val installedVersion: String get() = version

    /**
     * Read outside legacyTransactional, unlike the sibling properties; the lookup is delegated to
     * the DAO by key.
     */
    val latestVersion: String? get() = container.jetPassWidgetDAO.getLatestVersion(xd.key)

    val isInstalledFromRepository: Boolean get() = legacyTransactional { xd.installedFromRepository }

    val manifest: String? get() = legacyTransactional { xd.manifest }

    override val isDisabled: Boolean get() = legacyTransactional { xd.disabled }

    val applicationNames: Iterable<String> get() = legacyTransactional { xd.applicationNames }

    /**
     * Resolves the widget's application names to services through the DAO, inside the same
     * transaction as the name read.
     */
    val accessibleServices: Iterable<Service> get() = legacyTransactional {
        container.jetPassWidgetDAO.getServicesForApplicationNames(xd.applicationNames)
    }

    val capabilities: Iterable<String> get() = legacyTransactional { xd.capabilities }

    /**
     * Always null here; widgets of this type expose no archive id, repository icon or other
     * archive data.
     */
    override val archiveId: String? get() = null

    val repositoryIconUrl: String? get() = null

    /**
     * Page URL only when installed from the repository; null for locally uploaded widgets.
     */
    val repositoryUrl: String? get() = legacyTransactional {
        PluginRepositoryClient.getWidgetPageUrl(xd.key).takeIf { xd.installedFromRepository }
    }
}
