package app.core.pro.module.vehicle.model;

import com.renvenix.x431pro.module.cloud.model.AutoCodeBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The remark JSON kept with a VIN in the VIN store (VehicleInfoBean.getRemark_json): the cloud's
 * answer to the VIN lookup, whose "ctAutoCodeResult" lists the candidate vehicles ("modelInfos").
 */
public class RemarkInfo {
    private CtAutoCodeResult ctAutoCodeResult;

    public CtAutoCodeResult getCtAutoCodeResult() {
        return ctAutoCodeResult;
    }

    /** The vehicles the VIN may be (brand, model, year, displacement, gearbox, package). */
    public static class CtAutoCodeResult {
        private List<AutoCodeBean> modelInfos = new ArrayList<>();

        public List<AutoCodeBean> getModelInfos() {
            return modelInfos;
        }
    }
}
