/*
 * Spring service that indexes injected adapter factories by entity type and looks one up by entity
 * or type name.
 */
package jetbrains.youtrack.notifications.model

import kotlinx.dnq.XdEntity
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Service

@Service
class XdEntityNotificationAdapterFactoryPool {

    @Autowired
    private lateinit var adapterFactories: List<XdEntityNotificationAdapterFactory>

    /**
     * Built lazily on the first lookup, after injection; when types repeat, the last factory in
     * the list wins.
     */
    private val factoriesByType by lazy {
        adapterFactories.associateBy { it.entityType }
    }

    fun findFactory(xdEntity: XdEntity): XdEntityNotificationAdapterFactory? = factoriesByType[xdEntity.entity.type]

    fun findFactory(entityType: String): XdEntityNotificationAdapterFactory? = factoriesByType[entityType]

}
