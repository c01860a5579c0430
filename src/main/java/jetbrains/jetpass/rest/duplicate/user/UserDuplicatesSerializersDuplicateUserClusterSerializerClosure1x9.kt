/*
 * Writes a nullable banned flag onto a cluster JSON object, handing the value, null included,
 * straight to setBanned.
 */
package jetbrains.jetpass.rest.duplicate.user

import jetbrains.jetpass.rest.dto.DuplicateUserClusterJSON

internal object UserDuplicatesSerializersDuplicateUserClusterSerializerClosure1x9 : (DuplicateUserClusterJSON, Boolean?) -> Unit {
    override fun invoke(o: DuplicateUserClusterJSON, p: Boolean?) {
        o.setBanned(p)
    }
}
