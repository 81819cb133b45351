/*
 * Supplies the OAID from the vivo provider name and identifier path.
 */
package device.rom;

public class VivoIdSupplier extends IdentifierSupplier {
    public VivoIdSupplier() {
        super("com.vivo.vms.IdProvider", "IdentifierId/OAID");
    }
}
