package jetbrains.youtrack.notifications.persistence

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.notifications.data.notificationsDataMapper
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.xdBlobStringProp
import kotlinx.dnq.xdLink0_1
import kotlinx.dnq.xdLongProp

abstract class XdNotification(entity: Entity): XdEntity(entity) {
    companion object : XdNaturalEntityType<XdNotification>("Notification", LegacyStoreContainer)

    // timestamp of notification creation
    var timestamp by xdLongProp()
    var issue by xdLink0_1(XdIssue, onDelete = OnDeletePolicy.CASCADE)

    var metadata by xdBlobStringProp()
    var headers by xdBlobStringProp()
    var rendering by xdBlobStringProp()
    var content by xdBlobStringProp()

    override fun constructor() {
        timestamp = System.currentTimeMillis()
    }

    abstract fun getDebugInfo(): String
    fun getDecompressedContent(): String? = notificationsDataMapper.readRaw(this, XdNotification::content)

    fun getDecompressedMetadata(): String? = notificationsDataMapper.readRaw(this, XdNotification::metadata)

    // headers are stored as entries joined by "$$", each entry being key and value joined by "##"
    fun getDecompressedHeaders(): Map<String, String>? = notificationsDataMapper.readRaw(this, XdNotification::headers)?.split("\$\$")?.filter { it.isNotEmpty() }?.associate {
        it.split("##").let { it[0] to it[1] }
    }

    fun setDecompressedHeaders(value: Map<String, String>?) {
        val presentation = value?.entries?.joinToString("\$\$") { it.key + "##" + it.value }
        notificationsDataMapper.writeRaw(this, XdNotification::headers, presentation)
    }
}
