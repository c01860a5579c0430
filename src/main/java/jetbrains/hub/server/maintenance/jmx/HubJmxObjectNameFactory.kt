/*
 * Builds JMX object names for Dropwizard metrics by splitting the metric name on dots into
 * ordered, index-keyed properties. If the first attempt is rejected, it retries with each segment
 * quoted.
 */
package jetbrains.hub.server.maintenance.jmx

import com.codahale.metrics.ObjectNameFactory

import javax.management.MalformedObjectNameException
import javax.management.ObjectName

object HubJmxObjectNameFactory : ObjectNameFactory {

    const val HUB_JMX_DOMAIN = "jetbrains.hub"

    /**
     * The type argument is ignored. If quoting also yields an invalid name, the second
     * MalformedObjectNameException propagates to the caller.
     */
    override fun createName(type: String, domain: String, beanName: String): ObjectName {
        return try {
            createNameUnsafe(domain, beanName)
        } catch (exception: MalformedObjectNameException) {
            // try to escape bean name as it may contain special symbols
            createNameUnsafe(domain, beanName.split(".").joinToString(".") { ObjectName.quote(it) })
        }
    }

    private fun createNameUnsafe(domain: String, beanName: String): ObjectName {
        // Each dot-separated segment becomes a key made from its zero-padded index, so
        // "local.Login.Basic.Total" gives "000=local, 001=Login, 002=Basic, 003=Total".
        val parts = beanName.split(".").mapIndexed { index, part -> "%03d=$part".format(index) }.joinToString(", ")

        return ObjectName("$domain: $parts")
    }
}
