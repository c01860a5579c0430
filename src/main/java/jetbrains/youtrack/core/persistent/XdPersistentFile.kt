package jetbrains.youtrack.core.persistent

import java.io.InputStream
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.xdBlobProp
import kotlinx.dnq.xdBooleanProp
import kotlinx.dnq.xdLongProp
import kotlinx.dnq.xdRequiredStringProp
import kotlinx.dnq.xdStringProp

/**
 * A stored file: its name, extension, type and content.
 */
open class XdPersistentFile(entity: Entity) : XdEntity(entity) {
    companion object : XdNaturalEntityType<XdPersistentFile>("PersistentFile", LegacyStoreContainer)

    var name by xdRequiredStringProp()
    var extension by xdStringProp()
    var mimeType by xdStringProp()
    var charset by xdStringProp()
    open var content: InputStream? by xdBlobProp()

    /**
     * The size of the content in bytes; 0 when there is none.
     */
    open val size: Long
        get() = entity.getBlobSize("content").coerceAtLeast(0)

    open val hasContent: Boolean
        get() = entity.getBlobSize("content") >= 0

    /**
     * A random part of the file's URL, so that the URL cannot be guessed.
     */
    var secret by xdStringProp()

    /**
     * Set for files whose content may be shown inline.
     */
    var trusted by xdBooleanProp()
    open var created by xdLongProp()
    open var updated by xdLongProp()

    /**
     * The name, which holds the extension.
     */
    val fileName: String
        get() = name ?: ""

    /**
     * Runs [block] on the content; null when there is none.
     */
    fun <T> withContent(block: (InputStream) -> T): T? = content?.use(block)
}
