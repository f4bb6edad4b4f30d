/*
 * Response body for a query of bound serial numbers: the inherited response fields plus a list of
 * serial-number entries.
 */
package app.sytevex.bean;

import app.core.main.feature.net.response.UploadResponse;

import java.util.List;

/**
 *
 * 胎压枪绑定解绑查询返回的序列号结果集
 */
public class SytevexBindingBean extends UploadResponse {
    private static final long serialVersionUID = 1609997177693538583L;
    /**
     * Null until setData is called.
     */
    private List<SytevexBoundSerialNoBean> data;

    public List<SytevexBoundSerialNoBean> getData() {
        return data;
    }

    public void setData(List<SytevexBoundSerialNoBean> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // Prints the list through each entry's own toString.
        return "SytevexBindingBean{" +
                "data=" + data +
                '}';
    }
}
