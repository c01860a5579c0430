/*
 * Exposes the failed-login IP tracker over JMX. Its size limit reads and writes straight through
 * to FailedLoginIP, and its records are rendered as readable strings. Blocking and allowing edit
 * the injected stopListedIPs set in place, so any other holder of that same set instance sees the
 * change.
 */
package jetbrains.hub.server.maintenance.throttling

import javax.inject.Inject

import jetbrains.jetpass.dao.dnq.throttling.FailedLoginIP

import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.springframework.jmx.export.annotation.ManagedResource
import org.springframework.stereotype.Component

@Component
@ManagedResource(objectName = "login.throttling.FailedIP")
class FailedLoginIPService @Inject constructor(private val failedLoginIP: FailedLoginIP,
                                               override val stopListedIPs: MutableSet<String>) : FailedLoginIPServiceMBean {

    override var maxSize: Int
        get() = failedLoginIP.maxSize
        set(size) {
            failedLoginIP.maxSize = size
        }

    override val records: List<String>
        get() {
            // Records are sorted by ascending failure count, so the address with the most failures
            // comes last. Each timestamp is shown as a Joda DateTime in UTC.
            return failedLoginIP.records.asSequence()
                    .sortedBy { it.count }
                    .map { record ->
                        String.format("Failures: %s, Address: %s, Last failure: %s",
                                record.count,
                                record.address,
                                DateTime(record.timestamp).withZone(DateTimeZone.UTC))
                    }
                    .toList()
        }

    override fun blockIP(address: String) {
        stopListedIPs.add(address)
    }

    override fun allowIP(address: String) {
        stopListedIPs.remove(address)
    }
}
