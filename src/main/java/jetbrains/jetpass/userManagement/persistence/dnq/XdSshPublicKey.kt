/*
 * Stores a user's SSH public key as a database entity, parsed once on creation and rebuilt in
 * OpenSSH form on demand.
 */
package jetbrains.jetpass.userManagement.persistence.dnq

import jetbrains.exodus.entitystore.Entity
import jetbrains.jetpass.dnq.SpringStoreContainer
import jetbrains.jetpass.ssh.PublicKeyData
import jetbrains.jetpass.ssh.PublicKeyUtil
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.link.xdParent_opposite_multi
import kotlinx.dnq.xdBlobStringProp
import kotlinx.dnq.xdRequiredStringProp
import kotlinx.dnq.xdStringProp

class XdSshPublicKey(entity: Entity) : XdEntity(entity) {
	companion object : XdNaturalEntityType<XdSshPublicKey>("JPSshPublicKey", SpringStoreContainer) {
		/**
		 * The stored data, fingerprint and comment all come from the parsed key, not from the raw
		 * input string.
		 */
		fun create(user: XdBaseUser, data: String): XdSshPublicKey {
			val keyData = PublicKeyUtil.load(data)
			// Parse the public key up front so malformed key data is rejected before the entity is created
			keyData.publicKey
			return new {
				this.user = user
				this.data = keyData.base64
				this.fingerPrint = keyData.fingerPrint
				this.comment = keyData.comment
			}
		}
	}

	var user: XdBaseUser by xdParent_opposite_multi(XdBaseUser::sshPublicKeys)

	var data: String? by xdBlobStringProp()

	/**
	 * The true argument makes the fingerprint unique, so saving the same key twice fails the
	 * store's constraint check.
	 */
	var fingerPrint: String by xdRequiredStringProp(true)

	var comment: String? by xdStringProp()

	/**
	 * A null data value becomes an empty string; a missing comment falls back to login and uuid,
	 * e.g. "dev, " followed by the uuid.
	 */
	fun getOpenSshKey(): String = PublicKeyData(data ?: "", comment ?: user.login + ", " + user.uuid).openSSH
}
