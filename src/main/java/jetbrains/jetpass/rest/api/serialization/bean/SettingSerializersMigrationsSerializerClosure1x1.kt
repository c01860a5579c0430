/*
 * Setter callback that forwards a nullable Boolean, null included, to the target MigrationsJSON
 * through setApplied.
 */
package jetbrains.jetpass.rest.api.serialization.bean

import jetbrains.jetpass.rest.dto.MigrationsJSON

internal object SettingSerializersMigrationsSerializerClosure1x1 : Function2<MigrationsJSON, Boolean?, Unit> {
    override operator fun invoke(target: MigrationsJSON, value: Boolean?) {
        target.setApplied(value)
    }
}
