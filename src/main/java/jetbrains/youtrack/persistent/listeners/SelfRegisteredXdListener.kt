package jetbrains.youtrack.persistent.listeners

import java.lang.reflect.ParameterizedType
import javax.annotation.PostConstruct
import javax.annotation.PreDestroy
import jetbrains.exodus.entitystore.TransientChangesMultiplexer
import kotlin.reflect.full.companionObjectInstance
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdEntityType
import kotlinx.dnq.listener.XdEntityListener
import kotlinx.dnq.listener.addListener
import kotlinx.dnq.listener.removeListener
import org.springframework.beans.factory.annotation.Autowired

/**
 * A listener of the changes of one entity type that registers itself when its bean is made and leaves when the bean
 * is destroyed. The type is the companion of the type argument unless [entityType] is overridden.
 */
abstract class SelfRegisteredXdListener<T : XdEntity> : XdEntityListener<T> {
    @Autowired
    lateinit var transientChangesMultiplexer: TransientChangesMultiplexer

    @Suppress("UNCHECKED_CAST")
    open val entityType: XdEntityType<T>
        get() {
            var type: Class<*> = javaClass
            while (type.superclass != SelfRegisteredXdListener::class.java) {
                type = type.superclass
            }
            val argument = (type.genericSuperclass as ParameterizedType).actualTypeArguments[0]
            val entityClass = (argument as? ParameterizedType)?.rawType ?: argument
            return (entityClass as Class<*>).kotlin.companionObjectInstance as XdEntityType<T>
        }

    @PostConstruct
    open fun registerListener() {
        transientChangesMultiplexer.addListener(entityType, this)
    }

    @PreDestroy
    open fun unregisterListener() {
        transientChangesMultiplexer.removeListener(entityType, this)
    }
}
