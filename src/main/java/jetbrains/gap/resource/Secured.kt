/*
 * Permission checks where each level falls back to the one below it: delete and property update
 * default to update, and update defaults to access. Each assert method throws ForbiddenException
 * when its check fails.
 */
package jetbrains.gap.resource

import javax.ws.rs.ForbiddenException
import kotlin.reflect.KProperty1

interface Secured {

    fun canAccess(): Boolean

    fun canUpdate(): Boolean = canAccess()

    fun canUpdateProperty(property: KProperty1<*, *>) = canUpdate()

    fun canDelete(): Boolean = canUpdate()

    fun assertAccess() {
        if (!canAccess()) throw ForbiddenException()
    }

    fun assertUpdateAccess() {
        if (!canUpdate()) throw ForbiddenException()
    }

    fun assertUpdateAccess(property: KProperty1<*, *>) {
        if (!canUpdateProperty(property)) throw ForbiddenException()
    }

    fun assertDeleteAccess() {
        if (!canDelete()) throw ForbiddenException()
    }
}
