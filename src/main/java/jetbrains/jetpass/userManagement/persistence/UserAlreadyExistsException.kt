/*
 * Validation error for creating a user with a taken email, exposing the email as a parameter.
 */
package jetbrains.jetpass.userManagement.persistence

class UserAlreadyExistsException(val email: String) : HubConstraintValidationException(
    "user_already_exists",
    "Cannot create a new user with an email <$email>, a user with this email already exists",
    params = mapOf("email" to email)
)
