/*
 * Registers search fields over Google user details: "googleID" and "authName" match the stored
 * identifier and full name by equality, and "avatar" matches details whose avatar URL is set. Each
 * field filters every XdGoogleUserDetails entity, so other kinds of details never match.
 */
package jetbrains.jetpass.auth.module.google.dnq.query

import jetbrains.jetpass.auth.module.google.dnq.xd.XdGoogleUserDetails
import jetbrains.jetpass.dao.dnq.query.executorBundle.XdFieldExecutorBundle
import jetbrains.jetpass.dao.dnq.query.value.QValue
import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUserDetails
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.ne
import kotlinx.dnq.query.query
import kotlinx.dnq.util.entityType

class GoogleUserDetailsFieldExecutorBundle :
    XdFieldExecutorBundle<XdBaseUserDetails>(XdBaseUserDetails) {
    init {
        query(
            "googleID",
            QValue.value,
            description = "User details with given Google Account login"
        ) {
            // The entity type comes from the Java class, and its instances are filtered by
            // equality between identifier and the parsed value.
            XdGoogleUserDetails::class.java.entityType.all().query(XdGoogleUserDetails::identifier eq it)
        }
        query(
            "authName",
            userGoogleNameQueryFieldValuePattern,
            description = "User details with given name in Google Account"
        ) {
            // The value is parsed with userGoogleNameQueryFieldValuePattern rather than
            // QValue.value.
            XdGoogleUserDetails::class.java.entityType.all()
                .query(XdGoogleUserDetails::fullName eq it)
        }
        // queryHas takes no value, and details match when urlAvatar is non-null.
        queryHas("avatar", description = "Has avatar") {
            XdGoogleUserDetails::class.java.entityType.all()
                .query(XdGoogleUserDetails::urlAvatar ne null)
        }
    }
}
