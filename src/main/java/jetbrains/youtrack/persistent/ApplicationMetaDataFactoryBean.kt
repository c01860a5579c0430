package jetbrains.youtrack.persistent

import jetbrains.exodus.entitystore.Entity
import org.springframework.beans.factory.FactoryBean
import org.springframework.stereotype.Component

/**
 * The bean "applicationMetaData": the entity of the application's metadata, looked up in the current transaction each
 * time it is asked for.
 */
@Component("applicationMetaData")
class ApplicationMetaDataFactoryBean : FactoryBean<Entity> {
    override fun getObject(): Entity = XdApplicationMetaData.get().entity

    override fun getObjectType() = Entity::class.java

    override fun isSingleton() = false
}
