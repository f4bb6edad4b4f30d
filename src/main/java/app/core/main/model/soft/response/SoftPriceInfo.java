package app.core.main.model.soft.response;

import java.util.ArrayList;
import java.util.List;

import app.core.diagnose.service.base.BaseResponse;

/** The vendor cloud's prices of a sold software (one per version on sale, newest first). */
public class SoftPriceInfo extends BaseResponse {
    private List<VelreVoPrice> velreVoPriceList = new ArrayList<VelreVoPrice>();

    public List<VelreVoPrice> getVelreVoPriceList() {
        return velreVoPriceList;
    }

    public String getMessage() {
        return getMsg();
    }

    /** The price of one version of the software. */
    public static class VelreVoPrice implements java.io.Serializable {
        private double price;
        /** The cloud's currency: 1 RMB, 2 USD, 3 EUR. */
        private int currencyId;
        private String versionNo;
        /** The software's name as the shop shows it. */
        private String softNameDesc;

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public int getCurrencyId() {
            return currencyId;
        }

        public void setCurrencyId(int currencyId) {
            this.currencyId = currencyId;
        }

        public String getVersionNo() {
            return versionNo;
        }

        public void setVersionNo(String versionNo) {
            this.versionNo = versionNo;
        }

        public String getSoftNameDesc() {
            return softNameDesc;
        }

        public void setSoftNameDesc(String softNameDesc) {
            this.softNameDesc = softNameDesc;
        }
    }
}
