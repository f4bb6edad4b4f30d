package lib.core.app.module.wallet.model;

import java.io.Serializable;

/** The wallet opened for the user: its address. */
public class WalletData implements Serializable {
    private String purse_addr;

    public String getPurse_addr() {
        return purse_addr;
    }

}
