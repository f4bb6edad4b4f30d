package lib.core.app.module.wallet.model;

import app.core.diagnose.service.base.BaseResponse;

/** The cloud's answer to opening a wallet: in data, the wallet's address. */
public class WalletResponse extends BaseResponse {
    private WalletData data;

    public WalletData getData() {
        return data;
    }

    public void setData(WalletData data) {
        this.data = data;
    }
}
