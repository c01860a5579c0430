/*
 * Describes the running application: product, release stage, versions, deployment and current
 * usage that LicenseCheckerImpl compares with a License.
 */
package jetbrains.ring.license.checker;

import jetbrains.ring.license.BuildStatus;
import jetbrains.ring.license.Product;

public interface ApplicationDescriptor {
   Product getProduct();
   long getReleaseDate();
   int getMajorVersion();
   int getMinorVersion();
   BuildStatus getBuildStatus();
   int getBuildNumber();
   boolean isHosted();
   int getUsersNumber();
   int getProjectNumber();
   long getIssueNumber();
   int getDiskUsage();

}
