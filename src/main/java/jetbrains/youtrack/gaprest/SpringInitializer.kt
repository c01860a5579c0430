/*
 * Brings the application up once per servlet context. A per-domain lock serializes callers for the
 * same domain, and a global lock means logging, Xd entity scanning, gap entity scanning and the
 * Spring service locator are configured only while the locator is not yet inited. Each domain's
 * local scope setup then runs under a fair semaphore that caps how many domains initialize at
 * once, before the servlet context is handed to finishInit. A call that finds the finished
 * attribute already set on its context returns without doing any work.
 */
package jetbrains.youtrack.gaprest

import com.jetbrains.teamsys.dnq.database.TransientEntityStoreImpl
import java.util.concurrent.ConcurrentHashMap
import jetbrains.charisma.main.YouTrackInit
import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantLock
import javax.servlet.ServletContext
import jetbrains.exodus.query.QueryEngine
import jetbrains.gap.resource.pojo.EntityTypeResolver
import jetbrains.mps.webr.runtime.servlet.WebApplicationClassPathXmlApplicationContext
import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.teamsys.dnq.runtime.util.DnqUtils
import jetbrains.youtrack.config.AppLifecycle
import jetbrains.youtrack.core.isYoutrackHosted
import kotlinx.dnq.XdModel
import kotlinx.dnq.XdModelPlugins
import kotlinx.dnq.util.initMetaData
import mu.KLogging
import org.apache.logging.log4j.core.config.ConfigurationSource
import org.apache.logging.log4j.core.config.Configurator
import webr.framework.controller.BaseApplication
import webr.framework.controller.WebLocalClasspathXmlServiceLocator
import webr.framework.controller.WebLocalScope

object SpringInitializer : KLogging() {
  /**
   * Computed on each read: when the system property is set it names the single config location,
   * otherwise every matching youtrack-spring-config.xml on the classpath is used.
   */
  private val configLocation
    get() = System.getProperty(SPRING_CONFIG_LOCATION)?.let { arrayOf(it) } ?: arrayOf("classpath*:**/youtrack-spring-config.xml")

  val ALLOW_BEAN_DUPLICATION = "jetbrains.youtrack.spring.allow_bean_duplication"
  val SPRING_CONFIG_LOCATION = "jetbrains.youtrack.spring.config"

  init {
    // Runs when the object is first touched, so the flag is set before any scope is opened here;
    // it mirrors the hosted system property and is false when that property is absent.
    System.setProperty("jetbrains.mps.webr.doNotCloseGlobalScopeOnLastLocalScopeClose", java.lang.Boolean.getBoolean("jetbrains.youtrack.hosted").toString())
  }

  /**
   * The permit count comes from a system property and defaults to 10; fairness means waiting
   * domains get permits in arrival order.
   */
  private val semaphore = java.util.concurrent.Semaphore(
    Integer.getInteger("jetbrains.youtrack.initLocalScopesThreads", 10),
    true
  )

  private val globalScopeLock = ReentrantLock()
  /**
   * Keyed by the context's domain init parameter; every context without one shares the standalone
   * key and therefore one lock.
   */
  private val localScopeLocks = ConcurrentHashMap<String, Lock>()

  fun ensureInited(servletContext: ServletContext = BaseApplication.getServletContext()) {
    val domain = servletContext.getInitParameter("domain")
    val lock = localScopeLocks.getOrPut(domain ?: "standalone") { ReentrantLock() }
    lock.withLockHandled {
      // Checked under the domain lock, so a second caller for the same domain waits and then
      // returns once the first has finished.
      if (servletContext.getAttribute("jetbrains.youtrack.initialization.finished") != null) {
        return@withLockHandled
      }
      globalScopeLock.withLockHandled {
        // Only the first domain to get here builds the shared global scope; later domains see the
        // locator inited and go straight to local setup.
        if (!ServiceLocator.isInited()) {
          configureLog4J()

          // Must run before initMetaData further down, which reads XdModel.hierarchy.
          configureXdModel()

          // Set up gap entities
          configureGapEntities()

          // With the duplication flag the context gets true as its second argument; otherwise it
          // gets false plus a resolver that sorts the matched XML resources.
          if (java.lang.Boolean.getBoolean(ALLOW_BEAN_DUPLICATION)) {
            ServiceLocator.init(
              WebLocalClasspathXmlServiceLocator(configLocation, false)
              { WebApplicationClassPathXmlApplicationContext(configLocation, true) }
            )
          } else {
            ServiceLocator.init(
              WebLocalClasspathXmlServiceLocator(configLocation, false)
              {
                object : WebApplicationClassPathXmlApplicationContext(configLocation, false) {
                  override fun getResourcePatternResolver() = SortingXMLPathMatchingResourcePatternResolver(this)
                }
              })
          }
          // The plugins bean comes from the freshly built context, so this has to follow
          // ServiceLocator.init.
          XdModel.withPlugins(ServiceLocator.getBean("xdModelPlugins") as XdModelPlugins)
        }
      }
      if (ServiceLocator.isInited()) {
        hostedLog { "Starting initializing local scopes for $domain. ${semaphore.availablePermits()} permits available." }
        // Acquired outside the try block, so a failed acquire never releases a permit it did not
        // get.
        semaphore.acquire()
        hostedLog { "Spring context initialization permit acquired for $domain." }
        try {
          BaseApplication.setServletContext(servletContext)
          // Metadata init, after-init callbacks and the app lifecycle start run only when the
          // local container returns null for queryEngine.
          if (WebLocalScope.getContainer().getBean("queryEngine") == null) {
            val queryEngine = ServiceLocator.getBean("queryEngine") as QueryEngine
            initMetaData(XdModel.hierarchy, DnqUtils.getTransientStore() as TransientEntityStoreImpl)
            ServiceLocator.fireLocalAfterInit()
            (ServiceLocator.getBean("appLifecycle") as AppLifecycle).start()
          }
          YouTrackInit.finishInit(servletContext)
        } finally {
          semaphore.release()
          hostedLog { "Initialization permit released by $domain. ${semaphore.availablePermits()} permits available." }
        }
      }
    }
  }

  /**
   * Takes a lambda so the message string is built only when running hosted.
   */
  private fun hostedLog(msg: () -> String) {
    if (isYoutrackHosted()) {
      logger.info(msg)
    }
  }

  /**
   * The finally block unlocks even when the body throws, and also on the early
   * return@withLockHandled, which only leaves the lambda.
   */
  private fun Lock.withLockHandled(body: () -> Unit) {
    this.lock()
    try {
      body.invoke()
    } finally {
      this.unlock()
    }
  }

  private fun configureXdModel() {
    val cl = javaClass.classLoader
    logger.debug("Composing list of URL to scan for XdEntities")
    // getResources returns every classpath root for a prefix, so a package split across several
    // jars is scanned in all of them.
    val urls = listOf("kotlinx/dnq", "jetbrains/youtrack", "jetbrains/charisma").flatMap {
      java.util.Collections.list(cl.getResources(it))
    }
    logger.debug("Starting scanning ${urls.size} URLs for XdEntities")
    XdModel.scanURLs("URLClassLoader.urls", *urls.toTypedArray())
    logger.debug("Scanning for XdEntities complete. XdModel hierarchy size: ${XdModel.hierarchy.size} ")

  }

  private fun configureGapEntities() {
    val cl = javaClass.classLoader
    logger.debug("Composing list of URL to scan for gap Entities")
    val urls = listOf("jetbrains/youtrack", "jetbrains/charisma", "jetbrains/gap").flatMap {
      java.util.Collections.list(cl.getResources(it))
    }
    logger.debug("Starting scanning ${urls.size} URLs for gap Entities")
    EntityTypeResolver.scanURLs(urls.toTypedArray())
    logger.debug("Scanning for gap Entities complete.")
  }

  private fun configureLog4J() {
    val source = ConfigurationSource(
      javaClass.classLoader.getResourceAsStream("log4j2.xml")
    )
    Configurator.initialize(null, source)
  }
}
