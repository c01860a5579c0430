/*
 * Builds the Xodus environment and the persistent and transient entity stores as Spring beans,
 * each in the "local" scope. The database folder is resolved from several sources in a fixed
 * order, then opened with tuned log settings and any cipher settings found in the internal
 * configuration. The persistent store is built on that environment, and the transient store is
 * built on the persistent store together with the model metadata and the events multiplexer. The
 * container calls close on both stores when they are destroyed.
 */
package jetbrains.jetpass.server.main

import java.io.File

import javax.servlet.ServletContext

import jetbrains.exodus.database.IEventsMultiplexer
import jetbrains.exodus.entitystore.Entity
import jetbrains.exodus.entitystore.PersistentEntityStore
import jetbrains.exodus.entitystore.PersistentEntityStoreImpl
import jetbrains.exodus.env.Environment
import jetbrains.exodus.env.EnvironmentConfig
import jetbrains.exodus.env.HubEnvironment
import jetbrains.exodus.query.metadata.ModelMetaData
import jetbrains.exodus.query.metadata.ModelMetaDataImpl
import jetbrains.hub.server.feature.HubConfigurationParameters
import jetbrains.hub.server.feature.HubInternalConfigurationParameters
import jetbrains.jetpass.dnq.HubEventsMultiplexer
import jetbrains.jetpass.hub2hub.store.HubTransientEntityStoreImpl
import jetbrains.jetpass.service.api.JetPassMainApp
import jetbrains.jetpass.webr.LocalEventMultiplexerProxyImpl
import webr.framework.controller.BaseApplication

import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration
import org.springframework.context.annotation.Scope
import org.springframework.core.env.StandardEnvironment

/**
 * Name of the servlet init parameter that is read only after the other two location sources yield
 * null.
 */
const val DATABASE_PATH_PARAMETER = "database.location"

/**
 * Environment factory bean.
 */
@Configuration
open class EnvironmentFactory {

    @Bean
    @Scope("local")
    fun persistentDataEnvironment(): HubEnvironment {
        return createEnvironment(BaseApplication.getServletContext())
    }

    /**
     * Resolves the location in order: JetPassMainApp.DATABASE_PATH, then the configured database
     * folder, then the servlet init parameter. Each later source is tried only while the location
     * is still null, so the first non-null value wins.
     */
    final fun createEnvironment(servletContext: ServletContext?): HubEnvironment {
        val config = HubConfigurationParameters(servletContext = servletContext)
        val internalConfig = HubInternalConfigurationParameters(servletContext = servletContext)
        var location = JetPassMainApp.DATABASE_PATH.get()
        if (location == null) {
            location = config.pathToTheFolderWithDatabaseFiles
        }
        if (location == null) {
            location = servletContext?.let {
                // StandardEnvironment resolves ${...} placeholders in the init parameter against
                // system properties and environment variables.
                StandardEnvironment().resolvePlaceholders(servletContext.getInitParameter(DATABASE_PATH_PARAMETER))
            }
        }

        val ec = EnvironmentConfig()
        ec.setGcTransactionTimeout(100)
        // Sets the log cache page size to 32 * 1024 = 32768 bytes.
        ec.setLogCachePageSize(32 * 1024)
        // Each cipher setting is applied only when the internal configuration supplies it,
        // otherwise the environment default stays in place.
        internalConfig.xodusCipherId?.let {
            ec.setCipherId(it)
        }
        internalConfig.xodusCipherKey?.let {
            ec.setCipherKey(it)
        }
        internalConfig.xodusCipherBasicIV?.let {
            ec.setCipherBasicIV(it)
        }
        return HubEnvironment.createEnvironment(File(location), ec)
    }

    @Bean(destroyMethod = "close")
    @Scope("local")
    fun persistentEntityStore(): PersistentEntityStoreImpl {
        // Opens the store under the name "jetPassServerDb" on the environment returned by
        // persistentDataEnvironment().
        return PersistentEntityStoreImpl(persistentDataEnvironment() as Environment, "jetPassServerDb")
    }

    @Bean(destroyMethod = "close")
    @Scope("local")
    fun transientEntityStore(modelMetaData: ModelMetaData,
                             eventsMultiplexer: HubEventsMultiplexer): HubTransientEntityStoreImpl {
        val store: HubTransientEntityStoreImpl = HubTransientEntityStoreImpl()
        // The transient store must get its persistent store, metadata and multiplexer before it is
        // returned to the container.
        store.setPersistentStore(persistentEntityStore() as PersistentEntityStore)
        store.modelMetaData = modelMetaData
        store.setEventsMultiplexer(eventsMultiplexer as IEventsMultiplexer)
        return store
    }

    /**
     * The container calls init on the metadata after constructing it and before it is handed out.
     */
    @Bean(initMethod = "init")
    @Scope("local")
    fun modelMetaData(): ModelMetaDataImpl {
        return ModelMetaDataImpl()
    }

    @Bean
    @Scope("local")
    fun localEventsMultiplexerProxy(): LocalEventMultiplexerProxyImpl<Entity> {
        return LocalEventMultiplexerProxyImpl()
    }
}
