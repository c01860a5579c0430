package jetbrains.youtrack.notifications.data

import com.fasterxml.jackson.databind.ObjectMapper
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.util.Base64
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream
import jetbrains.youtrack.api.notifications.NotificationData
import jetbrains.youtrack.api.notifications.NotificationReason
import jetbrains.youtrack.api.notifications.serializableNotificationProperties
import jetbrains.youtrack.notifications.main.NotificationDataImpl
import jetbrains.youtrack.notifications.main.reasonNotificationProperty
import jetbrains.youtrack.notifications.persistence.XdNotification
import jetbrains.youtrack.notifications.persistence.XdUserNotification
import kotlin.reflect.KMutableProperty1
import org.springframework.stereotype.Service

/**
 * Stores notification data with the notification: the serializable properties go as JSON into its
 * metadata (each value with its class), and every stored text is kept gzip-compressed.
 */
@Service("notificationsDataMapper")
class NotificationsDataMapper {
    private val mapper = ObjectMapper()

    fun write(notification: XdNotification, data: NotificationData) {
        val values = LinkedHashMap<String, Map<String, Any?>>()
        serializableNotificationProperties.forEach { property ->
            val value = property.getAndSerialize(data) ?: return@forEach
            values[property.name] = mapOf(CLASS to value.javaClass.name, VALUE to value)
        }
        writeRaw(notification, XdNotification::metadata, mapper.writeValueAsString(values))
    }

    fun read(notification: XdNotification): NotificationData {
        val data = NotificationDataImpl()
        val metadata = readRaw(notification, XdNotification::metadata)
        if (metadata != null) {
            val values = mapper.readValue(metadata, Map::class.java)
            serializableNotificationProperties.forEach { property ->
                val entry = values[property.name] as? Map<*, *> ?: return@forEach
                val value = mapper.convertValue(entry[VALUE], Class.forName(entry[CLASS] as String)) ?: return@forEach
                property.deserializeAndSet(data, value)
            }
        }
        // A case whose data is not kept stored its rendered text (CaseTextNotificationPersistJob), which needs no entity
        // read back: the reader refuses a notification with no events, so the mailbox rules' notices were never sent.
        if (notification is XdUserNotification && notification.case?.isDataPersistable == true) {
            getDependentDeserializers().forEach { it.deserializeAndSet(data, notification) }
        }
        return data
    }

    fun readReason(notification: XdUserNotification): NotificationReason? = read(notification)[reasonNotificationProperty]

    fun readRaw(notification: XdNotification, property: KMutableProperty1<XdNotification, String?>): String? {
        val stored = property.get(notification) ?: return null
        return GZIPInputStream(ByteArrayInputStream(Base64.getDecoder().decode(stored))).use {
            it.readBytes().toString(Charsets.UTF_8)
        }
    }

    fun writeRaw(notification: XdNotification, property: KMutableProperty1<XdNotification, String?>, value: String?) {
        property.set(notification, value?.let {
            val bytes = ByteArrayOutputStream()
            GZIPOutputStream(bytes).use { gzip -> gzip.write(it.toByteArray(Charsets.UTF_8)) }
            Base64.getEncoder().encodeToString(bytes.toByteArray())
        })
    }

    private companion object {
        const val CLASS = "class"
        const val VALUE = "value"
    }
}
