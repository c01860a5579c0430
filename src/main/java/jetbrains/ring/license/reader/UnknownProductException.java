/*
 * Raised when the 16-bit product code matches no Product; the code is kept for reporting.
 */
package jetbrains.ring.license.reader;

public class UnknownProductException extends LicenseReadException {
  private int productCode;

  public UnknownProductException(int productCode) {
    super("Invalid product type: " + productCode);
    this.productCode = productCode;
  }

  public int getProductCode() {
    return productCode;
  }
}
