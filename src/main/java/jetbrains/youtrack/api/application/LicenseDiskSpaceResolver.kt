/*
 * Maps the disk space taken from a license to an Int result.
 */
package jetbrains.youtrack.api.application

interface LicenseDiskSpaceResolver {
    fun resolveLicenseDiskSpace(diskSpaceFromLicense: Int) : Int
}
