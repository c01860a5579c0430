/*
 * Declares the text index beans: the manager, built over its own Xodus environment inside the
 * entity store's folder, and the settings factory. Spring calls init on the manager once it is
 * built and close when the context shuts down.
 */
package jetbrains.youtrack.textindex

import java.io.File
import jetbrains.exodus.database.TransientEntityStore
import jetbrains.exodus.entitystore.PersistentEntityStoreImpl
import jetbrains.exodus.env.ContextualEnvironmentImpl
import jetbrains.exodus.env.EnvironmentConfig
import jetbrains.exodus.env.Environments
import jetbrains.youtrack.api.textindex.TextIndexMetaData
import jetbrains.youtrack.core.annotations.LocalScoped
import jetbrains.youtrack.textindex.settings.TextIndexSettingsFactory
import jetbrains.youtrack.textindex.settings.TransactionalTextIndexJob
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

@Configuration
open class TextIndexManagerConfiguration {
    /**
     * The index is kept in its own environment in the folder "textindex" of the database; its
     * batches of documents are indexed in read-only transactions of the entity store.
     */
    @Bean("textIndexManager", initMethod = "init", destroyMethod = "close")
    @LocalScoped
    open fun textIndexManager(persistentEntityStore: PersistentEntityStoreImpl,
                              transientEntityStore: TransientEntityStore,
                              textIndexMetaData: TextIndexMetaData): TextIndexManagerImpl {
        // One config is given to both the log and the environment built on it, so their settings
        // agree.
        val ec = EnvironmentConfig()
        // For example, a store environment at /data/db puts the index at /data/db/textindex.
        val location = File(persistentEntityStore.environment.location, TEXT_INDEX_FOLDER)
        // The log is opened first, and the contextual environment is built over it inside the
        // factory that Environments.newInstance calls.
        val environment = Environments.newInstance { ContextualEnvironmentImpl(Environments.newLogInstance(location, ec), ec) }
        return TextIndexManagerImpl(environment, textIndexMetaData, persistentEntityStore, transientEntityStore, TransactionalTextIndexJob())
    }

    @Bean("textIndexSettingsFactory")
    open fun textIndexSettingsFactory(): TextIndexSettingsFactory = TextIndexSettingsFactory()

    private companion object {
        const val TEXT_INDEX_FOLDER = "textindex"
    }
}
