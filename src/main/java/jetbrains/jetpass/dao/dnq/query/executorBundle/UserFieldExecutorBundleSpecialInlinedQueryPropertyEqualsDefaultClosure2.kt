/*
 * Function object that, given a comparable value, returns a query of all XdBaseUser entities whose
 * wrapped property equals it.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUser
import kotlin.reflect.KProperty1
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.query
import kotlinx.dnq.util.entityType
import kotlinx.dnq.util.getDBName

class UserFieldExecutorBundleSpecialInlinedQueryPropertyEqualsDefaultClosure2(val property: KProperty1<XdBaseUser, *>) : (Comparable<*>) -> XdQuery<XdBaseUser> {

    /**
     * The property is resolved to its database name on XdBaseUser before the eq comparison is
     * built.
     */
    override fun invoke(it: Comparable<*>): XdQuery<XdBaseUser> =
            XdBaseUser::class.java.entityType.all().query(property.getDBName(XdBaseUser::class) eq it)

}
