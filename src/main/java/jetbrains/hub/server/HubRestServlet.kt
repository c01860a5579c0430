/*
 * Builds the JVM-wide Spring context and Kotlin DNQ entity model once, under a lock on
 * ServiceLocator's class, and then runs the setup that each servlet context needs: bean container,
 * metadata, migrations, configuration, MBeans and cron jobs. Every request goes to one shared
 * Jersey WebComponent held in the companion object, and the first successful bootstrap creates it.
 * destroy undoes the per-context work in reverse by unscheduling the same job list and closing the
 * local ServiceLocator. During init, BaseApplication's servlet context, the thread name and the
 * MDC "domain" entry are changed only for the moment and are reset in finally.
 */
package jetbrains.hub.server

import java.io.File
import java.net.URI
import java.net.URL
import java.net.URLClassLoader

import javax.servlet.ServletConfig
import javax.servlet.ServletContext
import javax.servlet.http.HttpServletRequest
import javax.servlet.http.HttpServletResponse

import jetbrains.hub.server.cron.CronJobLifecycle
import jetbrains.hub.server.cron.HubScheduler
import jetbrains.hub.server.cron.WidgetUpdateJob
import jetbrains.hub.server.cron.backup.RegularBackupJob
import jetbrains.hub.server.cron.ldapSync.ScheduledSynchronizationJob
import jetbrains.hub.server.cron.update.CheckForUpdateJob
import jetbrains.hub.server.feature.FeatureUpdater
import jetbrains.hub.server.feature.HubConfigurationParameters
import jetbrains.hub.server.feature.HubFeatureFlagConfigurationParameters
import jetbrains.hub.server.feature.HubFrontEndConfigurationParameters
import jetbrains.hub.server.feature.HubInternalConfigurationParameters
import jetbrains.hub.server.maintenance.jmx.HubConfigJmxExporter
import jetbrains.hub.server.maintenance.performance.PerformanceMonitor
import jetbrains.hub.server.rest.resourceConfig
import jetbrains.hub.server.throttling.ThrottlingInitializer
import jetbrains.jetpass.server.main.App
import jetbrains.jetpass.service.api.HubPrincipalManager
import jetbrains.jetpass.service.bean.DumbServiceLocator
import jetbrains.jetpass.spring.SpringUtils
import jetbrains.jetpass.userManagement.persistence.initXodusMetaData
import jetbrains.jetpass.userManagement.persistence.migration.MigrationContainer
import jetbrains.mps.webr.configuration.parameters.runtime.ConfigurationParameters
import webr.framework.controller.BaseApplication
import webr.framework.controller.BeanContainer
import webr.framework.controller.WebLocalScope
import jetbrains.springframework.configuration.runtime.ServiceLocator

import kotlinx.dnq.XdModel

import mu.KLogging

import org.glassfish.jersey.internal.util.collection.Value
import org.glassfish.jersey.servlet.ServletContainer
import org.glassfish.jersey.servlet.WebComponent
import org.reflections.util.ClasspathHelper
import org.slf4j.MDC
import org.springframework.context.support.GenericXmlApplicationContext
import org.springframework.jmx.export.MBeanExporter

class HubRestServlet : ServletContainer() {

    private val hubPrincipalManager by SpringUtils.bean<HubPrincipalManager>()
    private val hubScheduler by SpringUtils.bean<HubScheduler>()
    private val mbeanExporter by SpringUtils.bean<MBeanExporter>()
    private val featureUpdater by SpringUtils.bean<FeatureUpdater>()
    private val throttlingInitializer by SpringUtils.bean<ThrottlingInitializer>()
    private val hubConfigExporter by SpringUtils.bean<HubConfigJmxExporter>()
    private val jetPassMigrationContainer by SpringUtils.bean<MigrationContainer>()
    /**
     * Scheduling in initMainApplication and unscheduling in destroy both iterate this one list, so
     * a job added here gets both steps.
     */
    private val jobLifecycles = listOf<CronJobLifecycle>(CheckForUpdateJob, RegularBackupJob, WidgetUpdateJob, ScheduledSynchronizationJob)

    override fun init(config: ServletConfig) {
        // Init appends a domain suffix to the container's thread name, for example "main" becomes
        // "main-acme", and finally puts this saved name back.
        val oldThreadName = Thread.currentThread().name
        try {
            super.init(config)

            val servletContext = config.servletContext
            val internalConfig = HubInternalConfigurationParameters(null, servletContext)
            val hostedInstanceDomain = internalConfig.hostedInstanceDomain

            if (hostedInstanceDomain != null) {
                Thread.currentThread().name += "-$hostedInstanceDomain"
            }

            config.servletContext.getInitParameter("domain")?.let {
                MDC.put("domain", it)
            }

            with(BaseApplication) {
                setServletContext(null)
                // When several servlets start in one JVM, only the first one through this lock
                // builds the context, because isInited() is true for the others, which go straight
                // to the per-context steps.
                synchronized(ServiceLocator::class.java) {
                    if (!ServiceLocator.isInited()) {
                        initKotlinDNQ()

                        with(GenericXmlApplicationContext()) {
                            setValidating(false)
                            // The "local" scope is registered before load and refresh, so bean
                            // definitions that use that scope can be resolved.
                            addBeanFactoryPostProcessor {
                                it.registerScope("local", WebLocalScope())
                            }
                            // This pattern loads every classpath resource, in any package and any
                            // jar, whose name ends in Configuration.xml.
                            load("classpath*:**/*Configuration.xml")
                            // SpringUtils and ServiceLocator receive the context before refresh(),
                            // so code that runs while beans are being created already finds them.
                            SpringUtils.setSpringContext(this)
                            ServiceLocator.init(DumbServiceLocator)
                            refresh()
                        }

                        // Reading the lazy property runs its initializer inside the lock, after
                        // the Spring context exists.
                        component // create the Jersey web component eagerly
                    }
                }

                setServletContext(servletContext)
            }

            with(WebLocalScope.CONTAINER_HOLDER) {
                // putIfAbsent leaves an existing container in place if a context with the same key
                // is initialized again.
                putIfAbsent(servletContext, BeanContainer(servletContext))
            }

            logger.info(HubRestServletInitClosure4)

            initXodusMetaData()
            jetPassMigrationContainer.applyAll()

            App.beforeInit()
            initMainApplication(servletContext)

            // The marker is set only if every step above finished, because any exception skips
            // this line; destroy removes it.
            servletContext.setAttribute(HUB_INIT_FINISHED, Any())
        } catch (t: Throwable) {
            // The failure is logged and the local locator is closed if possible, where an error
            // while closing is only logged. The original throwable is then rethrown, so the
            // container sees init fail.
            logger.error(t, HubRestServletInitClosure5)

            try {
                ServiceLocator.closeLocal()
            } catch (ex: Exception) {
                logger.error(ex, HubRestServletInitClosure6(ex))
            }

            throw t
        } finally {
            BaseApplication.setServletContext(null)
            MDC.remove("domain")

            Thread.currentThread().name = oldThreadName
        }
    }

    override fun service(baseUri: URI?, requestUri: URI?, request: HttpServletRequest?, response: HttpServletResponse?): Value<Int> {
        // Every instance delegates to the companion's single WebComponent instead of to its own
        // ServletContainer state.
        return component.service(baseUri, requestUri, request, response)
    }

    private fun initKotlinDNQ() {
        logger.info(HubRestServletInitKotlinDNQClosure)

        val classLoader = javaClass.classLoader
        // With a URLClassLoader, its URLs are scanned after dropping those whose file does not
        // exist. Otherwise the scan covers the web application's WEB-INF/classes URL, which may be
        // null, together with every WEB-INF/lib URL.
        if (classLoader is URLClassLoader) {
            logger.debug(HubRestServletInitKotlinDNQClosure2)
            XdModel.scanURLs("URLClassLoader.urls", classLoader.urLs.filter { File(it.toURI()).exists() }.toTypedArray())
        } else {
            logger.debug(HubRestServletInitKotlinDNQClosure4)
            val classesUrls = ClasspathHelper.forWebInfClasses(servletContext)?.let { sequenceOf(it) } ?: emptySequence<URL>()
            val libUrls = ClasspathHelper.forWebInfLib(servletContext).asSequence()
            XdModel.scanURLs("web_classpath", (classesUrls + libUrls).toList().toTypedArray())
        }

        logger.info(HubRestServletInitKotlinDNQClosure5)
    }

    private fun initMainApplication(context: ServletContext) {
        val config = HubConfigurationParameters(null, context)
        val internalConfig = HubInternalConfigurationParameters(null, context)
        val frontEndConfig = HubFrontEndConfigurationParameters(null, context)
        val featureFlagConfig = HubFeatureFlagConfigurationParameters(null, context)

        // Each configuration object is applied before PerformanceMonitor and App.init receive it.
        initializeConfiguration(config, internalConfig, frontEndConfig, featureFlagConfig)

        PerformanceMonitor.init(internalConfig)

        App.init(config)

        // The feature flag update and throttling setup run as the root principal.
        hubPrincipalManager.runAsRoot {
            featureUpdater.update(featureFlagConfig)
            throttlingInitializer.initialize(config)
        }

        initialiseMBeans()

        // Jobs are scheduled last, after configuration, the feature flag update, throttling setup
        // and MBean export have run.
        jobLifecycles.forEach {
            it.schedule(hubScheduler, context)
        }
    }

    private fun initializeConfiguration(vararg configs: ConfigurationParameters) {
        // apply() runs in argument order, and the parameters of all the configs are then joined
        // into one list. The list is logged only when it is non-empty, but the JMX exporter
        // receives it even when it is empty.
        configs.forEach { it.apply() }

        val parameters = configs.flatMap { it.allParameters }
        if (parameters.isNotEmpty()) {
            logger.info(HubRestServletInitializeConfigurationClosure2(parameters))
        }
        hubConfigExporter.params = parameters
    }

    override fun destroy() {
        // The marker is removed first, so any check of it during shutdown sees that init is not
        // finished.
        servletContext.removeAttribute(HUB_INIT_FINISHED)
        // If the locator is not initialized, shutdown is skipped and only a message is logged.
        // super.destroy() runs in both cases.
        if (ServiceLocator.isInited()) {
            try {
                val servletContext = servletConfig.servletContext
                BaseApplication.setServletContext(servletContext)
                jobLifecycles.forEach {
                    it.unschedule(hubScheduler, servletContext)
                }
                App.beforeDestroy()
                ServiceLocator.closeLocal()
            } finally {
                BaseApplication.setServletContext(null)
            }
            log("Application destroyed")
        } else
            log("Failed to close ServiceLocator correctly - reason: already closed")
        super.destroy()
    }

    private fun initialiseMBeans() {
        // Errors from MBean export are logged and swallowed, so init goes on to schedule jobs.
        try {
            mbeanExporter.setAllowEagerInit(true)
            mbeanExporter.afterSingletonsInstantiated()
        } catch (ex: Exception) {
            logger.error(ex, HubRestServletInitialiseMBeansClosure)
        }
    }

    companion object : KLogging() {
        const val HUB_INIT_FINISHED = "jetbrains.hub.initialization.finished"
        /**
         * SYNCHRONIZED lazy creation gives one WebComponent per loaded class, and every servlet
         * instance shares it.
         */
        private val component by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { WebComponent(RestWebConfig, resourceConfig) }
    }
}
