/*
 * Function object: each time it is invoked, it returns a query over all XdBaseUser entities that
 * keeps only those whose property-named link is not null.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.exodus.query.LinkNotNull
import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUser
import kotlin.reflect.KProperty1
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.query
import kotlinx.dnq.util.entityType
import kotlinx.dnq.util.getDBName

class UserFieldExecutorBundleSpecialInlinedQueryHasAnyDefaultClosure5(val property: KProperty1<XdBaseUser, *>) : () -> XdQuery<XdBaseUser> {

    override fun invoke(): XdQuery<XdBaseUser> {
        val propertyEntityType = XdBaseUser::class.java.entityType
        // LinkNotNull checks a link, not a plain value, so the wrapped property must map to a
        // link.
        return propertyEntityType.all().query(LinkNotNull(property.getDBName(propertyEntityType)))
    }

}
