package jetbrains.jetpass.api.security

interface Team {
    val usersTotal: Int?
    val groupsTotal: Int?
}
