/*
 * Holds the nested List<List<String>> type for JAX-RS, which type erasure would otherwise lose.
 */
package jetbrains.jetpass.client.accounts

import javax.ws.rs.core.GenericType

class UserClientGetPersonalDataClosure internal constructor() : GenericType<List<List<String>>>()
