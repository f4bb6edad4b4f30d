package com.renvenix.diagnosemodule.bean.EnvironmentalProtectionData;

import com.renvenix.diagnosemodule.bean.BasicBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The in-use performance ratios (IUPR) of the monitors: per monitor, how often its conditions were
 * met (count), how often it completed (successCount), and the ratio.
 */
public class EP_IUPRData extends BasicBean {
    private ArrayList<EP_IUPR> listIUPR = new ArrayList<>();

    public List<EP_IUPR> getListIUPR() {
        return listIUPR;
    }

    public static class EP_IUPR implements java.io.Serializable {
        private String title = "";
        private int count;
        private int successCount;
        private String iuprRate = "";

        public String getTitle() {
            return title;
        }

        public int getCount() {
            return count;
        }

        public int getSuccessCount() {
            return successCount;
        }

        public String getIuprRate() {
            return iuprRate;
        }
    }
}
