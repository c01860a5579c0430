/*
 * Function object: each time it is invoked, it queries every XdBaseUser whose wrapped property
 * holds a value, using a not-null comparison rather than a link test.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUser
import kotlin.reflect.KProperty1
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.ne
import kotlinx.dnq.query.query
import kotlinx.dnq.util.entityType
import kotlinx.dnq.util.getDBName

class UserFieldExecutorBundleSpecialInlinedQueryHasPropertyClosure(val property: KProperty1<XdBaseUser, *>) : () -> XdQuery<XdBaseUser> {

    /**
     * The database name comes from the property's mapping on XdBaseUser.
     */
    override fun invoke(): XdQuery<XdBaseUser> =
            XdBaseUser::class.java.entityType.all().query(property.getDBName(XdBaseUser::class) ne null)

}
