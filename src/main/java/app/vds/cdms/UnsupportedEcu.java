package app.vds.cdms;

/**
 * An ECU the VDS has no upgrade task for: its files are asked for as the initial package of the
 * ECU (initialPacketAddresses).
 */
public class UnsupportedEcu implements java.io.Serializable {
    private String ecu;

    public String getEcu() {
        return ecu;
    }

    public void setEcu(String ecu) {
        this.ecu = ecu;
    }
}
