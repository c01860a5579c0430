/*
 * Function object: each time it is invoked, it queries every XdUser whose link, named by the
 * wrapped property, is not null.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.exodus.query.LinkNotNull
import jetbrains.jetpass.userManagement.persistence.dnq.XdUser
import kotlin.reflect.KProperty1
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.query
import kotlinx.dnq.util.entityType
import kotlinx.dnq.util.getDBName

class UserFieldExecutorBundleSpecialInlinedQueryHasAnyDefaultClosure3(val property: KProperty1<XdUser, *>) : () -> XdQuery<XdUser> {

    override fun invoke(): XdQuery<XdUser> {
        val propertyEntityType = XdUser::class.java.entityType
        // LinkNotNull tests a link, so the property's database name must name a link of XdUser.
        return propertyEntityType.all().query(LinkNotNull(property.getDBName(propertyEntityType)))
    }

}
