/*
 * Builds JMX object names for exported beans, inserting the configured domain parameter, when set,
 * into the name's domain part. The bean key becomes the mbean property.
 */
package jetbrains.youtrack.maintenance.jmx

import javax.management.ObjectName

import jetbrains.charisma.main.config.ConfigurationParameter

import org.springframework.jmx.export.naming.ObjectNamingStrategy
import org.springframework.jmx.support.ObjectNameManager
import org.springframework.stereotype.Component

@Component
class HostedAwareNamingStrategy : ObjectNamingStrategy {

    override fun getObjectName(obj: Any, beanKey: String): ObjectName {
        // With domain parameter acme and bean key GlobalBanner this yields
        // jetbrains.youtrack.acme:mbean=GlobalBanner; with no parameter it yields
        // jetbrains.youtrack:mbean=GlobalBanner.
        return ObjectNameManager.getInstance("jetbrains.youtrack${getPackage()}:mbean=$beanKey")
    }

    private fun getPackage(): String {
        val parameter = ConfigurationParameter.getParameter(ConfigurationParameter.DOMAIN.key[0])
        // The leading dot is added only when a value exists, so an unset parameter leaves no
        // trailing dot.
        return if (parameter == null) "" else ".$parameter"
    }
}
