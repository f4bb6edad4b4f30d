package lib.core.app.module.wallet.model;

import app.core.diagnose.service.base.BaseResponse;
import java.io.Serializable;

/** The cloud's answer to opening a wallet: the wallet's id. */
public class WalletResponse extends BaseResponse implements Serializable {
    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
