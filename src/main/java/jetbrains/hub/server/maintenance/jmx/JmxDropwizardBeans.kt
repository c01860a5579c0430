/*
 * Spring wiring for Dropwizard metrics. One registry feeds a JMX reporter that publishes every
 * meter under the hub domain, with names built by HubJmxObjectNameFactory. Authentication code
 * receives an AuthMetrics implementation that marks meters in that registry. The meter names carry
 * the instance domain as their first dot segment, so the JMX tree separates them per instance.
 */
package jetbrains.hub.server.maintenance.jmx

import com.codahale.metrics.JmxReporter
import com.codahale.metrics.MetricRegistry

import jetbrains.jetpass.auth.module.dnq.metrics.AuthMetrics
import jetbrains.jetpass.service.api.JetPassMainApp
import jetbrains.jetpass.spring.LocalScope

import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

@Configuration
open class JmxDropwizardBeans {

    @Bean
    open fun metricsRegistry() = MetricRegistry()

    /**
     * The reporter is started as it is created, so meters registered later still appear in JMX
     * without another call.
     */
    @Bean
    open fun jmxReporter(metricsRegistry: MetricRegistry) = JmxReporter.forRegistry(metricsRegistry)
            .inDomain(HubJmxObjectNameFactory.HUB_JMX_DOMAIN)
            .createsObjectNamesWith(HubJmxObjectNameFactory)
            .build()
            .also { it.start() }

    @Bean
    @LocalScope
    open fun authMetrics(metricsRegistry: MetricRegistry, jetPass: JetPassMainApp): AuthMetrics = AuthMetricsFactory(jetPass, metricsRegistry)

    /**
     * Each call looks up a meter by name, creating it on first use, and records one event on it.
     */
    private inner class AuthMetricsFactory(val jetPass: JetPassMainApp, val metricsRegistry: MetricRegistry) : AuthMetrics {
        override fun incLoginMeter(authType: String) {
            metricsRegistry.meter(jetPass.getBeanName("Login.${normalizeAuthType(authType)}.Total")).mark()
        }

        override fun incFailedLoginMeter(authType: String) {
            metricsRegistry.meter(jetPass.getBeanName("Login.${normalizeAuthType(authType)}.Failed")).mark()
        }

        override fun incPermanentTokenClientsUsage() {
            metricsRegistry.meter(jetPass.getBeanName("PermanentToken.Clients.Usage")).mark()
        }

        // Dots are replaced because every dot starts a new key in the object name. For example,
        // "oauth.google" becomes "oauth_google", which gives "local.Login.oauth_google.Total" as
        // four segments.
        private fun normalizeAuthType(authType: String) = authType.replace(".", "_")
    }
}
