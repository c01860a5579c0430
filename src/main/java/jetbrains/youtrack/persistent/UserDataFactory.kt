package jetbrains.youtrack.persistent

/**
 * Makes the outside data of a user that is being created, if there is any.
 */
interface UserDataFactory {
    fun createUserData(): XdUserData?

    companion object {
        /**
         * Makes no data.
         */
        val DUMB_INSTANCE: UserDataFactory = object : UserDataFactory {
            override fun createUserData(): XdUserData? = null
        }
    }
}
