/*
 * Adapts a remote WidgetClient to the WidgetDAO interface by plugging client calls into the fetch,
 * create, update and delete hooks of RemoteMutableDAO, whose default partial asks for ID and
 * ALIASES only. Archive methods call the client directly and rethrow any WebApplicationException
 * through wrapClientException. Both upload paths call remoteAPI.syncNow after the server accepts
 * the archive.
 */
package jetbrains.jetpass.dao.remote.api.widget

import java.io.InputStream

import javax.ws.rs.WebApplicationException

import jetbrains.jetpass.api.widget.Widget
import jetbrains.jetpass.client.BaseFilter
import jetbrains.jetpass.client.FieldPartial
import jetbrains.jetpass.client.accounts.Partial
import jetbrains.jetpass.client.accounts.WidgetClient
import jetbrains.jetpass.dao.api.widget.WidgetDAO
import jetbrains.jetpass.dao.remote.api.RemoteMutableDAO
import jetbrains.jetpass.rest.dto.WidgetJSON
import jetbrains.mps.webr.rpc.rest.json.common.runtime.Page

class RemoteWidgetDAO(val client: WidgetClient) : RemoteMutableDAO<Widget, WidgetJSON, Partial.Widget>(Partial.widget(Partial.Widget.ID, Partial.Widget.ALIASES())), WidgetDAO {
    override fun fetchPage(filter: BaseFilter<*>, partial: FieldPartial<Partial.Widget>): Page<WidgetJSON> = client.getWidgetPage(filter, partial)
    override fun fetchItem(id: String, partial: FieldPartial<Partial.Widget>) = client.getWidget(id, partial)

    /**
     * Wraps the given field name in a widget partial naming just that one field.
     */
    override fun createPartial(fieldName: String) = Partial.widget(Partial.Widget(fieldName))

    override fun doCreate(json: WidgetJSON, partial: FieldPartial<Partial.Widget>): WidgetJSON = client.createWidget(json, partial)
    override fun doUpdate(id: String, change: WidgetJSON) = client.updateWidget(id, change)
    override fun doDelete(id: String, successor: String?) = client.deleteWidget(id, successor)

    // Uploads the archive to obtain its id, then creates the widget referencing that archive.
    fun create(archive: InputStream): Widget {
        val archiveId: String
        try {
            val preview = client.previewArchive(archive, Partial.widget(Partial.Widget.ARCHIVE_ID))
            // Only ARCHIVE_ID is requested; if the server omits it, !! throws a
            // NullPointerException, which the catch below does not handle.
            archiveId = preview.archiveId!!
        } catch (e: WebApplicationException) {
            throw wrapClientException(e, null)
        }

        // Reached only after a successful upload, so a failed preview skips the sync.
        remoteAPI.syncNow()

        val json = WidgetJSON()
        json.archiveId = archiveId
        // Calls the inherited create overload with a JSON whose only set field is archiveId.
        return create(json)
    }

    override fun previewArchive(archive: InputStream): Widget {
        val json: WidgetJSON
        try {
            // A null partial is passed here, and the preview JSON is returned as the Widget.
            json = client.previewArchive(archive, null)
        } catch (e: WebApplicationException) {
            throw wrapClientException(e, null)
        }

        remoteAPI.syncNow()
        return json
    }

    override fun getArchive(widgetId: String): InputStream {
        return try {
            client.getArchive(widgetId)
        } catch (e: WebApplicationException) {
            throw wrapClientException(e, null)
        }

    }

    override fun getFileFromArchive(widgetId: String, filePath: String): InputStream {
        return try {
            client.getFileFromArchive(widgetId, filePath)
        } catch (e: WebApplicationException) {
            throw wrapClientException(e, null)
        }

    }

    override fun toJSON(item: Widget) = WidgetJSON.wrap(item)

    /**
     * let returns the same instance, so the result is a fresh JSON with only id set.
     */
    override fun newJSON(id: String) = WidgetJSON().let { it.id = id; it }
}
