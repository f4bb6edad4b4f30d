/*
 * Groups the data-stream item types of a definition screen as static nested classes and holds no
 * state itself. BasicDefDataStreamBean keeps sn, title, unit, value and a status text, and
 * toDataStreamBean turns it into a BasicDataStreamBean for display. BasicDefGrapDS extends it with
 * v_type, pos_hor, pos_vtc and disp_type.
 */
package com.renvenix.diagnosemodule.bean;

import java.io.Serializable;

/**
 * Data-stream items of a definition screen: plain items and graph items with their place.
 */
public class SDefDSData {

    public static class BasicDefDataStreamBean implements Serializable {
        private int sn;
        private String title;
        private String unit;
        private String value;
        /**
         * Stays null until set; toDataStreamBean then sends "0" in its place.
         */
        private String standardvalueStatus;

        public int getSn() {
            return sn;
        }

        public void setSn(int sn) {
            this.sn = sn;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getUnit() {
            return unit;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getStandardvalueStatus() {
            return standardvalueStatus;
        }

        public void setStandardvalueStatus(String standardvalueStatus) {
            this.standardvalueStatus = standardvalueStatus;
        }

        /** The item as a data stream item (title, value, unit, status "1" when out of range). */
        public BasicDataStreamBean toDataStreamBean() {
            BasicDataStreamBean bean = new BasicDataStreamBean();
            bean.setTitle(title);
            bean.setValue(value);
            bean.setUnit(unit);
            // A null status becomes "0", so the display bean always gets one; any other text, such
            // as "1" for out of range, passes through unchanged.
            bean.setValuestatus(standardvalueStatus == null ? "0" : standardvalueStatus);
            return bean;
        }
    }

    /**
     * Inherits toDataStreamBean, which copies only title, value, unit and status, so the four
     * fields below are lost when an item of this type is converted.
     */
    public static class BasicDefGrapDS extends BasicDefDataStreamBean {
        private int v_type;
        private int pos_hor;
        private int pos_vtc;
        private int disp_type;

        public int getV_type() {
            return v_type;
        }

        public void setV_type(int v_type) {
            this.v_type = v_type;
        }

        public int getPos_hor() {
            return pos_hor;
        }

        public void setPos_hor(int pos_hor) {
            this.pos_hor = pos_hor;
        }

        public int getPos_vtc() {
            return pos_vtc;
        }

        public void setPos_vtc(int pos_vtc) {
            this.pos_vtc = pos_vtc;
        }

        public int getDisp_type() {
            return disp_type;
        }

        public void setDisp_type(int disp_type) {
            this.disp_type = disp_type;
        }
    }
}
