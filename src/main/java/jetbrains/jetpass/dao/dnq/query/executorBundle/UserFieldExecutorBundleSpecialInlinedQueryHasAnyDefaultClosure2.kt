/*
 * Builds a query of all users whose given link property is set, using the property's stored name
 * in a LinkNotNull filter.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.exodus.query.LinkNotNull
import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUser
import kotlin.reflect.KProperty1
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.query
import kotlinx.dnq.util.entityType
import kotlinx.dnq.util.getDBName

class UserFieldExecutorBundleSpecialInlinedQueryHasAnyDefaultClosure2(
        private val property: KProperty1<XdBaseUser, *>
) : () -> XdQuery<*> {

    override fun invoke(): XdQuery<*> {
        // The entity type is always XdBaseUser's, matching the receiver type that the constructor
        // requires of property.
        val propertyEntityType = XdBaseUser::class.java.entityType
        // The query is built anew on each call, and an unset link on a user excludes that user.
        return propertyEntityType.all().query(LinkNotNull(property.getDBName(propertyEntityType)))
    }
}
