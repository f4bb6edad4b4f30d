/*
 * Holds the answer nested three levels deep with getters only. A caller walks getResult, getData,
 * then getActivation, and must check each level for null.
 */
package app.base.main.feature.device.model;

import core.app.main.feature.business.model.BusinessItem;

import java.util.List;

/** Answer of get_activation: result.data.activation lists the dealer activations (dates in s). */
public class ActivationInfo {
    private Result result;

    public Result getResult() {
        return result;
    }

    /**
     * Result and Data are static nested classes, so either can be built without an enclosing
     * ActivationInfo.
     */
    public static class Result {
        private Data data;

        public Data getData() {
            return data;
        }
    }

    public static class Data {
        private List<BusinessItem> activation;

        public List<BusinessItem> getActivation() {
            return activation;
        }
    }
}
