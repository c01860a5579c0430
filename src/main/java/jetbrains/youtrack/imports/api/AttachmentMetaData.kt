package jetbrains.youtrack.imports.api

import java.io.InputStream

/**
 * The type and charset that the client gives for the content of an attachment.
 */
data class AttachmentMetaData(val mimeType: String?, val charset: String?)

/**
 * The content of an attachment together with what the client tells about it.
 */
class AttachmentContentWithMetadata(val data: InputStream, val metadata: AttachmentMetaData?)
