/*
 * Stateless singleton function that assigns a nullable fingerprint string to the fingerPrint
 * property of an SshPublicKeyJSON.
 */
package jetbrains.jetpass.rest.api.serialization.bean

import jetbrains.jetpass.rest.dto.SshPublicKeyJSON

// SshPublicKeyJSON.fingerPrint
internal object SerializersSshPublicKeySerializerClosure1x1 : Function2<SshPublicKeyJSON, String?, Unit> {
  override fun invoke(sshPublicKey: SshPublicKeyJSON, fingerPrint: String?) {
    sshPublicKey.fingerPrint = fingerPrint
  }
}
