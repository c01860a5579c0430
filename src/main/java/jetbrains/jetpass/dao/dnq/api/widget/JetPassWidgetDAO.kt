package jetbrains.jetpass.dao.dnq.api.widget

import java.io.ByteArrayInputStream
import java.io.InputStream
import java.security.MessageDigest
import java.util.UUID
import java.util.concurrent.TimeUnit
import java.util.zip.ZipInputStream

import jetbrains.jetpass.api.Service
import jetbrains.jetpass.api.widget.Widget
import jetbrains.jetpass.dao.api.ItemNotFoundException
import jetbrains.jetpass.dao.api.widget.WidgetDAO
import jetbrains.jetpass.dao.api.widget.WidgetException
import jetbrains.jetpass.dao.dnq.api.JetPassDAOContainer
import jetbrains.jetpass.dao.dnq.api.JetPassMutableDAO
import jetbrains.jetpass.dao.dnq.api.daoTransaction
import jetbrains.jetpass.dao.dnq.query.QueryExecutor
import jetbrains.jetpass.sequence.Sequence
import jetbrains.jetpass.sequence.impl.ListSequence
import jetbrains.jetpass.service.api.JetPassMainApp
import jetbrains.jetpass.spring.bean
import jetbrains.jetpass.userManagement.persistence.dnq.XdService
import jetbrains.jetpass.userManagement.persistence.dnq.XdWidget
import kotlinx.dnq.query.asSequence

import com.github.benmanes.caffeine.cache.Caffeine
import com.github.zafarkhaja.semver.Version

private val jetPass: JetPassMainApp by bean()

/**
 * The widgets of the service. A widget is made from a zip archive with a manifest.json: an archive
 * uploaded for preview waits under its archive id until a widget is created with that id, for an hour
 * at most; a widget installed from the repository is downloaded there by key and version.
 */
class JetPassWidgetDAO(container: JetPassDAOContainer) : JetPassMutableDAO<Widget, XdWidget>(container), WidgetDAO {
    override val entityType = XdWidget

    override val apiType: Class<Widget> = Widget::class.java

    override val security = JetPassWidgetSecurity()

    override val queryExecutor = QueryExecutor(XdWidget, security)

    private val previewArchives = Caffeine.newBuilder().expireAfterWrite(1, TimeUnit.HOURS).build<String, ByteArray>().asMap()

    override fun wrapEntity(xd: XdWidget): Widget = JetPassWidget(xd, container)

    override fun resolveOrNull(id: String): XdWidget? = XdWidget.resolve(id)

    override fun canCreate(item: Widget?): Boolean = security.canCreate()

    override fun createEntity(item: Widget): XdWidget = XdWidget.new()

    override fun updateEntity(xd: XdWidget, item: Widget) {
        archiveOf(item)?.let { bytes ->
            val manifest = manifestOf(bytes)
            xd.archive = ByteArrayInputStream(bytes)
            xd.key = manifest.key ?: throw WidgetException.metadataIsMalformed(IllegalArgumentException("manifest.json"))
            xd.version = manifest.version ?: throw WidgetException.metadataIsMalformed(IllegalArgumentException("manifest.json"))
            xd.manifest = manifest.manifest
            xd.applicationNames = manifest.applicationNames ?: emptyList()
            xd.capabilities = manifest.capabilities ?: emptyList()
            item.isInstalledFromRepository?.let { xd.installedFromRepository = it }
        }
        item.isDisabled?.let { xd.disabled = it }
    }

    /**
     * The archive a widget item brings: one uploaded for preview, or the repository's of its key and
     * version; none when the item changes other fields only.
     */
    private fun archiveOf(item: Widget): ByteArray? {
        item.archiveId?.let { return previewArchives.remove(it) ?: throw ItemNotFoundException("WidgetArchive", it) }
        if (item.isInstalledFromRepository == true && item.key != null) {
            val version = item.version ?: PluginRepositoryClient.getWidgetLatestVersion(item.key)
                ?: throw ItemNotFoundException(Widget::class.java.simpleName, item.key)
            val service = jetPass.defaultService
            return PluginRepositoryClient.downloadArchive(item.key, version, jetPass.instanceUUID, service.applicationName ?: "", service.version ?: "")
                ?.use { it.readBytes() }
        }
        return null
    }

    private fun manifestOf(archive: ByteArray) =
        WidgetManifest.parse(String(fileOf(archive, "manifest.json") ?: throw WidgetException.metadataIsMalformed(IllegalArgumentException("manifest.json")), Charsets.UTF_8)).toWidget()

    private fun fileOf(archive: ByteArray, filePath: String): ByteArray? =
        ZipInputStream(ByteArrayInputStream(archive)).use { zip ->
            generateSequence { zip.nextEntry }.firstOrNull { !it.isDirectory && it.name.trimStart('/') == filePath }?.let { zip.readBytes() }
        }

    override fun previewArchive(archive: InputStream): Widget {
        val bytes = archive.readBytes()
        return manifestOf(bytes).also { it.archiveId = UUID.randomUUID().toString().also { id -> previewArchives[id] = bytes } }
    }

    private fun storedArchive(widgetId: String): ByteArray = daoTransaction(container, false) {
        resolve(widgetId, checkReadable = true).archive.use { it.readBytes() }
    }

    override fun getArchive(widgetId: String): InputStream = ByteArrayInputStream(storedArchive(widgetId))

    override fun getFileFromArchive(widgetId: String, filePath: String): InputStream =
        ByteArrayInputStream(fileOf(storedArchive(widgetId), filePath) ?: throw ItemNotFoundException("WidgetFile", filePath))

    /**
     * The SHA-256 of the file, in hex: it changes when the widget's file does.
     */
    fun getFileHashFromArchive(widgetId: String, filePath: String): String =
        MessageDigest.getInstance("SHA-256").digest(getFileFromArchive(widgetId, filePath).readBytes())
            .joinToString("") { "%02x".format(it) }

    fun getLatestVersion(key: String): String? = try {
        PluginRepositoryClient.getWidgetLatestVersion(key)
    } catch (e: Exception) {
        null
    }

    fun getServicesForApplicationNames(applicationNames: Iterable<String>): Iterable<Service> {
        val names = applicationNames.toSet()
        return XdService.all().asSequence()
            .filter { it.applicationName in names && container.jetPassServiceDAO.security.canRead(it, false) }
            .map { container.jetPassServiceDAO.wrapEntity(it) }.toList()
    }

    /**
     * The repository's widgets of the key and version; with latestOnly, the newest version of each key. The request
     * names the versions of the stored services, so it runs in a transaction.
     */
    fun getRepositoryWidgets(key: String?, version: String?, latestOnly: Boolean): Sequence<Widget> {
        val manifests = daoTransaction(container, false) { PluginRepositoryClient.getWidgets(key, version) }
        val chosen = if (!latestOnly) manifests else manifests.groupBy { it.key }.values.map { sameKey ->
            sameKey.maxByOrNull { m -> m.version?.let { Version.valueOf(it) } ?: Version.valueOf("0.0.0") }!!
        }
        return ListSequence(chosen.map { it.toWidget() as Widget })
    }
}
