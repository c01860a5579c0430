/*
 * Wraps the REST endpoints under the keystores path for creating, listing, fetching, patching and
 * deleting key stores, and for query assistance. Every request starts from the shared resource
 * target and carries the optional token holder.
 */
package jetbrains.jetpass.client.accounts

import com.intellij.hub.auth.oauth2.consumer.TokenHolder

import javax.ws.rs.WebApplicationException
import javax.ws.rs.client.Entity
import javax.ws.rs.client.WebTarget
import javax.ws.rs.core.Response
import javax.xml.bind.annotation.XmlAccessType
import javax.xml.bind.annotation.XmlAccessorType
import javax.xml.bind.annotation.XmlElement

import jetbrains.jetpass.client.BaseFilter
import jetbrains.jetpass.client.FieldPartial
import jetbrains.jetpass.rest.dto.KeyStoreJSON
import jetbrains.jetpass.rest.dto.QueryAssistJSON
import jetbrains.mps.webr.rpc.rest.json.common.runtime.BasePage

class KeyStoreClient(rootResource: WebTarget, val tokenHolder: TokenHolder<*>? = null) {
  val resource = rootResource.path("keystores")

  /**
   * Posts newKeyStore as JSON and returns the server's copy, shaped by partial.
   */
  fun createKeyStore(newKeyStore: KeyStoreJSON,
                     partial: FieldPartial<Partial.KeyStore>? = Partial.keyStore(Partial.KeyStore.ID)): KeyStoreJSON = resource
    .fieldsParam(partial).requestJSON().authenticate(tokenHolder).post(Entity.json(newKeyStore), KeyStoreJSON::class.java)

  fun getKeyStorePage(filter: BaseFilter<*>? = null,
                      partial: FieldPartial<Partial.KeyStore>? = Partial.keyStore(Partial.KeyStore.ID)): Page = resource
    .pageParams(filter)
    .fieldsParam(partial, filter?.isTotalRequested ?: false).requestJSON().authenticate(tokenHolder).get(Page::class.java)

  fun getKeyStore(keyStoreId: String,
                  partial: FieldPartial<Partial.KeyStore>? = Partial.keyStore(Partial.KeyStore.ID)): KeyStoreJSON? = try {
    resource.byProperty(null).id(keyStoreId)
      .fieldsParam(partial).requestJSON().authenticate(tokenHolder).get(KeyStoreJSON::class.java)
  }
  catch (ex: WebApplicationException) {
    // A 404 becomes null; other error statuses are rethrown.
    if (ex.response.status != Response.Status.NOT_FOUND.statusCode) throw ex
    null
  }

  fun updateKeyStore(keyStoreId: String, patch: KeyStoreJSON) {
    resource.updateResource(keyStoreId, patch, tokenHolder = tokenHolder)
  }

  /**
   * successorId is passed through as given and is null by default.
   */
  fun deleteKeyStore(keyStoreId: String, successorId: String? = null) {
    resource.deleteResource(keyStoreId, successorId, tokenHolder)
  }

  /**
   * caret defaults to the end of the query, or to 0 when query is null; for the query "name: a" it
   * is 7.
   */
  fun queryAssist(query: String?,
                  caret: Int? = query?.length ?: 0,
                  partial: FieldPartial<Partial.QueryAssist>? = null): QueryAssistJSON =
    resource.queryAssist(query, caret, partial, tokenHolder)

  /**
   * FIELD access fills _keystores from the keystores element, and both keystores and getItems fall
   * back to an empty list.
   */
  @XmlAccessorType(XmlAccessType.FIELD)
  class Page : BasePage<KeyStoreJSON>() {
    @XmlElement(name = "keystores")
    private var _keystores: List<KeyStoreJSON>? = null

    @Suppress("RedundantGetter")
    val keystores: List<KeyStoreJSON>
      get() = _keystores.orEmpty()

    override fun getItems(): List<KeyStoreJSON> = _keystores.orEmpty()
  }
}
