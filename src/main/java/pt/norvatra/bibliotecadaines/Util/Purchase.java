package pt.norvatra.bibliotecadaines.Util;

/**
 * One owned item of the billing inventory.
 */
public class Purchase {
    private final String sku;

    public Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
