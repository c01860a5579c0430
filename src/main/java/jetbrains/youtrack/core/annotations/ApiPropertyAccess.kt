package jetbrains.youtrack.core.annotations

/**
 * An empty target list means it can only be used as a value nested inside another annotation, as
 * in ApiProperty's access array.
 */
@Target()
annotation class ApiPropertyAccess(val scope: ApiScope,  val access: Access = Access.R)
