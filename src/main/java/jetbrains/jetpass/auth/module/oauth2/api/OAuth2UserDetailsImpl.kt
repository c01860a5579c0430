/*
 * Mutable OAuth2 user details that add an identifier, full name and avatar to BaseUserDetailsImpl;
 * each getter returns null until its setter runs.
 */
package jetbrains.jetpass.auth.module.oauth2.api

import jetbrains.jetpass.auth.module.oauth2.rest.client.api.OAuth2UserDetails
import jetbrains.jetpass.pojo.api.authority.BaseUserDetailsImpl

open class OAuth2UserDetailsImpl : BaseUserDetailsImpl(), OAuth2UserDetails {
    private var myIdentifier: String? = null

    private var myFullName: String? = null

    private var myAvatar: String? = null


    override fun getIdentifier(): String? {
        return myIdentifier
    }

    /**
     * Unlike setFullName and setAvatar, this takes a non-null value, so the identifier cannot be
     * cleared once set.
     */
    fun setIdentifier(value: String) {
        myIdentifier = value
    }

    override fun getFullName(): String? {
        return myFullName
    }

    fun setFullName(value: String?) {
        myFullName = value
    }

    override fun getAvatar(): String? {
        return myAvatar
    }

    fun setAvatar(value: String?) {
        myAvatar = value
    }
}
