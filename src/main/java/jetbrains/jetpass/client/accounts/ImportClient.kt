/*
 * Wraps the REST endpoints under the imports path: uploading an archive to start an import, then
 * listing, fetching, deleting, counting and merging imports, and, through ConflictClient, listing,
 * reading and resolving one import's conflicts. Requests are derived from the shared resource
 * target, and the optional token holder is passed to each one. Page and ConflictClient.Page are
 * JAXB-bound list responses.
 */
package jetbrains.jetpass.client.accounts

import com.intellij.hub.auth.oauth2.consumer.TokenHolder

import java.io.InputStream

import javax.ws.rs.WebApplicationException
import javax.ws.rs.client.Entity
import javax.ws.rs.client.WebTarget
import javax.ws.rs.core.MediaType
import javax.ws.rs.core.Response
import javax.xml.bind.annotation.XmlAccessType
import javax.xml.bind.annotation.XmlAccessorType
import javax.xml.bind.annotation.XmlElement

import jetbrains.jetpass.client.BaseFilter
import jetbrains.jetpass.client.FieldPartial
import jetbrains.jetpass.hub2hub.dto.ConflictJSON
import jetbrains.jetpass.hub2hub.dto.CountersJSON
import jetbrains.jetpass.hub2hub.dto.ImportJSON
import jetbrains.jetpass.hub2hub.dto.ResolutionJSON
import jetbrains.mps.webr.rpc.rest.json.common.runtime.BasePage

import org.glassfish.jersey.client.ClientProperties
import org.glassfish.jersey.client.RequestEntityProcessing

class ImportClient(rootResource: WebTarget, val tokenHolder: TokenHolder<*>? = null) {
  // Archives are uploaded as a chunked request body.
  val resource = rootResource.path("imports")
    .property(ClientProperties.REQUEST_ENTITY_PROCESSING, RequestEntityProcessing.CHUNKED)

  /**
   * Streams archive as an octet-stream body, with remoteUrl and adminConsoleUrl as query
   * parameters, and maps the JSON reply to ImportJSON. The stream is read while the request is
   * sent, so it must stay open until this call returns.
   */
  fun createImport(remoteUrl: String?, adminConsoleUrl: String?, archive: InputStream,
                   partial: FieldPartial<Partial.Import>? = Partial.import_(Partial.Import.ID)): ImportJSON = resource
    .fieldsParam(partial)
    .queryParamEscaped("remoteUrl", remoteUrl)
    .queryParamEscaped("adminConsoleUrl", adminConsoleUrl)
    .requestJSON()
    .authenticate(tokenHolder).post(Entity.entity(archive, MediaType.APPLICATION_OCTET_STREAM_TYPE), ImportJSON::class.java)

  /**
   * With no filter, the total-count flag given to fieldsParam is false; otherwise it follows
   * filter.isTotalRequested.
   */
  fun getImportPage(filter: BaseFilter<*>? = null,
                    partial: FieldPartial<Partial.Import>? = Partial.import_(Partial.Import.ID)): Page = resource
    .pageParams(filter)
    .fieldsParam(partial, filter?.isTotalRequested ?: false).requestJSON().authenticate(tokenHolder).get(Page::class.java)

  fun getImport(importId: String,
                partial: FieldPartial<Partial.Import>? = Partial.import_(Partial.Import.ID)): ImportJSON? = try {
    resource.byProperty(null).id(importId)
      .fieldsParam(partial).requestJSON().authenticate(tokenHolder).get(ImportJSON::class.java)
  }
  catch (ex: WebApplicationException) {
    // Only a 404 becomes null, so a missing import reads as absent; any other error status
    // propagates to the caller.
    if (ex.response.status != Response.Status.NOT_FOUND.statusCode) throw ex
    null
  }

  fun deleteImport(importId: String) {
    resource.deleteResource(importId, null, tokenHolder)
  }

  /**
   * Unlike the import calls, partial defaults to null here.
   */
  fun counters(importId: String,
               partial: FieldPartial<Partial.Counters>? = null): CountersJSON = resource
    .id(importId).path("counters")
    .fieldsParam(partial).requestJSON().authenticate(tokenHolder).get(CountersJSON::class.java)

  /**
   * post without a response type returns a Response, which is dropped here, so this method does
   * not examine the status.
   */
  fun merge(importId: String) {
    resource.id(importId).path("merge")
      .requestJSON().authenticate(tokenHolder).post(Entity.json(""))
  }

  /**
   * The conflicts client starts from the target that id(importId) returns and appends conflicts to
   * it.
   */
  fun getConflictsClient(importId: String): ConflictClient =
    ConflictClient(resource.id(importId), tokenHolder)

  /**
   * FIELD access lets JAXB fill the private _imports field from the imports element. Both imports
   * and getItems return an empty list when that element was absent.
   */
  @XmlAccessorType(XmlAccessType.FIELD)
  class Page : BasePage<ImportJSON>() {
    @XmlElement(name = "imports")
    private var _imports: List<ImportJSON>? = null

    @get:Suppress("RedundantGetter")
    val imports: List<ImportJSON>
      get() = _imports.orEmpty()

    override fun getItems(): List<ImportJSON> = _imports.orEmpty()
  }

  class ConflictClient(idResource: WebTarget, val tokenHolder: TokenHolder<*>?) {
    val resource = idResource.path("conflicts")

    fun getConflictPage(filter: BaseFilter<*>? = null, partial: FieldPartial<Partial.Conflict>? = null): Page = resource
      .pageParams(filter)
      .fieldsParam(partial, filter?.isTotalRequested ?: false).requestJSON().authenticate(tokenHolder).get(Page::class.java)

    /**
     * Delegates unchanged to getConflictPage; unlike it, both arguments must be given.
     */
    @Deprecated("Replace with getConflictPage()", ReplaceWith("getConflictPage(filter, partial)"))
    fun getconflictPage(filter: BaseFilter<*>?, partial: FieldPartial<Partial.Conflict>?): Page = getConflictPage(filter, partial)

    fun getConflict(conflictId: String, partial: FieldPartial<Partial.Conflict>? = null): ConflictJSON = resource.id(conflictId)
      .fieldsParam(partial).requestJSON().authenticate(tokenHolder).get(ConflictJSON::class.java)

    @Deprecated("Replace with getConflict()", ReplaceWith("getConflict(id, partial)"))
    fun getconflict(id: String, partial: FieldPartial<Partial.Conflict>?): ConflictJSON = getConflict(id, partial)

    /**
     * post with Response as the type returns the raw response even for error statuses, so callers
     * must check the status themselves.
     */
    fun update(conflictId: String, resolution: ResolutionJSON): Response = resource.id(conflictId).path("update")
      .requestJSON().authenticate(tokenHolder).post(Entity.json(resolution), Response::class.java)

    @XmlAccessorType(XmlAccessType.FIELD)
    class Page : BasePage<ConflictJSON>() {
      @XmlElement(name = "conflicts")
      private var _conflicts: List<ConflictJSON>? = null

      @Suppress("RedundantGetter")
      val conflicts: List<ConflictJSON>
        get() = _conflicts.orEmpty()

      override fun getItems(): List<ConflictJSON> = _conflicts.orEmpty()
    }
  }
}
