/*
 * Products with stable integer codes. valueOf(int) scans the constants and returns null for an
 * unknown code.
 */
package jetbrains.ring.license;

import org.jetbrains.annotations.Nullable;

/**
 * A product.
 */
public enum Product {
  YOUTRACK(0),
  UPSOURCE(1),
  HUB(2);

  private final int type;

  private Product(int type) {
    this.type = type;
  }

  public int getType() {
    return type;
  }

  @Nullable
  public static Product valueOf(int type) {
    for (Product product : Product.values()) {
      if (product.getType() == type) {
        return product;
      }
    }
    return null;
  }
}
