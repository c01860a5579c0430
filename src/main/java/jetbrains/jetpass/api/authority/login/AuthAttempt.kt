/*
 * A TransientAuthAttempt that also has an id and adds nothing else.
 */
package jetbrains.jetpass.api.authority.login

import jetbrains.jetpass.api.IdItem

interface AuthAttempt : TransientAuthAttempt, IdItem {

}
