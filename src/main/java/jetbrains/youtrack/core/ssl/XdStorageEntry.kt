/*
 * Represents one named entry of a parent storage's keystore. Each entry gets its own keystore
 * alias, and certificate and key lookups go to the parent under that alias. Deleting the entity
 * first removes that alias from the parent storage.
 */
package jetbrains.youtrack.core.ssl

import java.security.Key
import java.security.cert.Certificate
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import jetbrains.youtrack.core.ssl.XdStorage.Companion.DEFAULT_PASSWORD_CHARS
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.xdParent
import kotlinx.dnq.xdRequiredStringProp
import kotlinx.dnq.xdStringProp

class XdStorageEntry(entity: Entity) : XdEntity(entity) {
  var name by xdRequiredStringProp()
  var keystoreAlias by xdStringProp()
  var storage: XdStorage by xdParent(XdStorage::entries)

  companion object : XdNaturalEntityType<XdStorageEntry>("StorageEntry", LegacyStoreContainer) {

    fun new(
      alias: String,
      init: (XdStorageEntry) -> Unit = {}
    ): XdStorageEntry = super.new {
      name = alias
      // The name plus the creation time in milliseconds, such as "mail_<millis>", so adding the
      // same name again gets a different keystore alias.
      keystoreAlias = "${alias}_${System.currentTimeMillis()}"
      init(this)
    }

    override val compositeIndices
      get() = listOf(
        listOf(XdStorageEntry::storage, XdStorageEntry::keystoreAlias)
      )
  }

  override fun destructor() {
    // Runs before super.destructor() so the keystore alias is dropped while the parent link still
    // resolves.
    storage.removeEntry(keystoreAlias)
    super.destructor()
  }

  fun getCertificate(): Certificate? = storage.getCertificate(keystoreAlias)

  fun getKey(): Key = storage.store.getKey(keystoreAlias, DEFAULT_PASSWORD_CHARS)
}
