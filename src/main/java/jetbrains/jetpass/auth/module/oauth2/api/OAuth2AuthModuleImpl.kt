/*
 * Mutable holder for OAuth2 settings: scope, token URL, the form-client-auth flag, user-info and
 * user-email URLs, a set of path strings for user fields, a picture URL pattern and an
 * email-verified default. Each getter overrides OAuth2AuthModule and returns its private field as
 * is, with no defaulting or validation, so unset strings read as null and unset flags as false.
 * Setters take non-null values, so a string, once set, cannot be put back to null through them.
 */
package jetbrains.jetpass.auth.module.oauth2.api

import jetbrains.jetpass.auth.module.api.ExternalOAuth2ModuleImpl
import jetbrains.jetpass.auth.module.oauth2.rest.client.api.OAuth2AuthModule

/**
 * Open for subclassing; it adds only the fields below to what ExternalOAuth2ModuleImpl provides.
 */
open class OAuth2AuthModuleImpl : ExternalOAuth2ModuleImpl(), OAuth2AuthModule {

    // OAuth2 URLs
    private var myScope: String? = null
    private var myTokenUrl: String? = null
    /**
     * Stays false until setFormClientAuth(true) is called.
     */
    private var myFormClientAuth: Boolean = false
    private var myUserInfoUrl: String? = null

    //UserInfo paths
    private var myUserIdPath: String? = null
    /**
     * Kept apart from myUserInfoUrl; nothing here falls back from one to the other.
     */
    private var myUserEmailUrl: String? = null
    private var myUserEmailPath: String? = null
    private var myUserEmailVerifiedPath: String? = null
    private var myUserNamePath: String? = null
    private var myUserPictureIdPath: String? = null
    /**
     * Read through getUserPictureUrlPattern and written through setUserPictureUrlPattern, whose
     * names differ from the field's.
     */
    private var myUserPicturePattern: String? = null
    /**
     * Stays false until setEmailVerifiedByDefault(true) is called.
     */
    private var myEmailVerifiedByDefault: Boolean = false

    override fun getScope(): String? {
        return myScope
    }

    /**
     * A null from Java callers is rejected by Kotlin's parameter check, so this cannot clear the
     * scope.
     */
    fun setScope(value: String) {
        myScope = value
    }

    override fun getTokenUrl(): String? {
        return myTokenUrl
    }

    fun setTokenUrl(value: String) {
        myTokenUrl = value
    }

    override fun isFormClientAuth(): Boolean {
        return myFormClientAuth
    }

    fun setFormClientAuth(value: Boolean) {
        myFormClientAuth = value
    }

    override fun getUserInfoUrl(): String? {
        return myUserInfoUrl
    }

    fun setUserInfoUrl(value: String) {
        myUserInfoUrl = value
    }

    override fun getUserIdPath(): String? {
        return myUserIdPath
    }

    fun setUserIdPath(value: String) {
        myUserIdPath = value
    }

    override fun getUserEmailUrl(): String? {
        return myUserEmailUrl
    }

    fun setUserEmailUrl(value: String) {
        myUserEmailUrl = value
    }

    override fun getUserEmailPath(): String? {
        return myUserEmailPath
    }

    fun setUserEmailPath(value: String) {
        myUserEmailPath = value
    }

    override fun getUserEmailVerifiedPath(): String? {
        return myUserEmailVerifiedPath
    }

    fun setUserEmailVerifiedPath(value: String) {
        myUserEmailVerifiedPath = value
    }

    override fun getUserNamePath(): String? {
        return myUserNamePath
    }

    fun setUserNamePath(value: String) {
        myUserNamePath = value
    }

    override fun getUserPictureIdPath(): String? {
        return myUserPictureIdPath
    }

    fun setUserPictureIdPath(value: String) {
        myUserPictureIdPath = value
    }

    override fun getUserPictureUrlPattern(): String? {
        return myUserPicturePattern
    }

    fun setUserPictureUrlPattern(value: String) {
        myUserPicturePattern = value
    }

    override fun isEmailVerifiedByDefault(): Boolean {
        return myEmailVerifiedByDefault
    }

    fun setEmailVerifiedByDefault(value: Boolean) {
        myEmailVerifiedByDefault = value
    }
}
