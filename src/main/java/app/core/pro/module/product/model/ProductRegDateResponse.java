/*
 * Adds to the BaseResponse fields a list of ProductRegDate entries; the getter hands back the
 * stored list itself, and it is null until the setter has run.
 */
package app.core.pro.module.product.model;

import app.core.diagnose.service.base.BaseResponse;
import app.core.pro.module.product.model.ProductRegDate;
import java.io.Serializable;
import java.util.List;

/** The registration dates of serial numbers. */
public class ProductRegDateResponse extends BaseResponse implements Serializable {
    private List<ProductRegDate> productsRegDateDTOs;

    public List<ProductRegDate> getProductsRegDateDTOs() {
        return productsRegDateDTOs;
    }

    public void setProductsRegDateDTOs(List<ProductRegDate> productsRegDateDTOs) {
        this.productsRegDateDTOs = productsRegDateDTOs;
    }
}
