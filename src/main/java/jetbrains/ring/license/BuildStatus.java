/*
 * Release stage of a running build, matched against the special license build numbers in
 * LicenseCheckerImpl.checkBuildStatus.
 */
package jetbrains.ring.license;

/**
 * Build status.
 */
public enum BuildStatus {
    EAP,
    BETA,
    RELEASE_CANDIDATE,
    RELEASE
}
