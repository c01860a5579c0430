package jetbrains.jetpass.userManagement.persistence.dnq

import java.io.InputStream
import java.util.Base64
import jetbrains.exodus.entitystore.Entity
import jetbrains.jetpass.dnq.SpringStoreContainer
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.util.hasChanges
import kotlinx.dnq.xdRequiredBlobProp
import kotlinx.dnq.xdStringProp
import org.apache.tika.Tika

/**
 * A stored file (an icon, an avatar image): its content, name and mime type. A file saved without a
 * mime type gets the one its content shows.
 */
class XdFile(entity: Entity) : XdEntity(entity) {
    companion object : XdNaturalEntityType<XdFile>("JPFile", SpringStoreContainer)

    var content: InputStream by xdRequiredBlobProp()
    var name: String? by xdStringProp()
    var mimeType: String? by xdStringProp()

    /** The entity id in URL-safe Base64, to tell file versions apart in addresses. */
    val base64EntityId: String
        get() = Base64.getUrlEncoder().withoutPadding().encodeToString(entity.id.toString().toByteArray())

    var fileName: String?
        get() = name
        set(value) {
            name = value
        }

    override fun beforeFlush() {
        super.beforeFlush()
        if (mimeType == null || hasChanges(XdFile::content) && !hasChanges(XdFile::mimeType)) {
            mimeType = content.use { Tika().detect(it, name) }
        }
    }
}
