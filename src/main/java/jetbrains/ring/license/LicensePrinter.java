/*
 * Command-line tool that reads a licensee name and key from standard input and passes them to
 * LicenseReader. It then prints each License property as a "Name: value" line. Helpers render
 * sentinel values readably: the unlimited or any markers become "*", no expiry becomes "Never",
 * and booleans become Enabled or Disabled. If reading fails, the stack trace is printed and no
 * fields are printed.
 */
package jetbrains.ring.license;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Date;

import jetbrains.ring.license.reader.LicenseReadException;
import jetbrains.ring.license.reader.LicenseReader;

public class LicensePrinter {
  public static void main(String[] args) throws IOException {
    final BufferedReader in = new BufferedReader(new InputStreamReader(System.in));

    System.out.print("License Name: ");
    String licenseName = in.readLine();

    System.out.print("License Key: ");
    String licenseKey = in.readLine();

    // Keeps only hexadecimal digits, so separators such as dashes, spaces or pasted line breaks
    // are dropped. For example, "AB-12 cd" becomes "AB12cd".
    licenseKey = licenseKey.replaceAll("[^\\dA-Fa-f]", "");

    try {
      final LicenseReader reader = new LicenseReader();
      final License license = reader.read(licenseName, licenseKey);

      printField("Product", license.getProduct().toString());
      printField("Deployment", license.isHosted() ? "Hosted" : "Stand-alone");
      // Int values widen to long here. A license built for any version therefore prints "*"
      // instead of 2147483647.
      printField("Major Version", license.getMajorVersion(), License.ANY_VERSION);
      printField("Minor Version", license.getMinorVersion(), License.ANY_VERSION);
      printField("Build", license.getBuildNumber(), License.ANY_BUILD);
      printField("Type", license.getLicenseType().toString());
      printDateField("Generation Time", license.getGenerationTime());
      printDateField("Expiration Time", license.getExpirationTime());
      printDateField("Upgrade Expiration Time", license.getUpgradeExpirationTime());

      // These flags are stored as prohibitions, so they are negated to print whether the feature
      // is enabled.
      printFlagField("Logo Change", !license.isLogoChangeForbidden());
      printFlagField("Guest Ban", !license.isGuestBanForbidden());
      printFlagField("Https", license.isHttpsAllowed());

      printField("Users", license.getUserCount(), License.UNLIMITED);
      printField("Projects", license.getProjectCount(), License.UNLIMITED);
      printField("Disk (Mb)", license.getDiskSpace(), License.UNLIMITED);
      printField("Reporters", license.getReporterCount(), License.UNLIMITED);
      printField("Issues", license.getIssueCount(), License.UNLIMITED_ISSUES);

      printFlagField("LDAP", license.isLdapEnabled());
      printFlagField("Tracker", !license.isTrackerDisabled());
      printFlagField("Agile", !license.isAgileDisabled());
    } catch (LicenseReadException e) {
      // Any failure to read the license ends here, after the prompts have been shown.
      e.printStackTrace();
    }

  }

  private static void printDateField(String name, long value) {
    // Long.MAX_VALUE is the same value as License.NEVER, so a license with no expiry prints
    // "Never".
    printField(name, value == Long.MAX_VALUE ? "Never" : new Date(value).toString());
  }

  private static void printFlagField(String name, boolean flag) {
    printField(name, flag ? "Enabled" : "Disabled");
  }

  private static void printField(String name, long value, long specialValue) {
    printField(name, value == specialValue ? "*" : Long.toString(value));
  }

  private static void printField(String name, String toString) {
    System.out.println(name + ": " + toString);
  }
}
