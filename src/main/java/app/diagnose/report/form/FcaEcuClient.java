/*
 * Serializable bean for one checklist entry: each field is read through a getter and most are
 * written through a matching setter, with no validation or derived values. inspection_item,
 * instructions, notice and radioButton have getters only, and result_map is created here and never
 * replaced, so nothing in this class sets those. Every field is a primitive, a String or the
 * LinkedHashMap, so an item serializes whole.
 */
package app.diagnose.report.form;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One check of the inspection checklist: what is checked, whether it has been, its result and how
 * serious that is (importance_id: the string id of the status, such as status_normal; importance:
 * its text), how it is to be dealt with, a remark and a photo (local file, remote address and the
 * object path it is stored under). result_map maps each result the item offers to its status id.
 */
public class FcaEcuClient implements Serializable {
    /**
     * Defaults to 0 until setItem_id is called; nothing here checks it against other items for
     * duplicates.
     */
    private long item_id;
    private String inspection_item;
    private String inspection_sub_item;
    /**
     * Starts false; setCheck(true) marks the item checked independently of whether a result or
     * importance has been set.
     */
    private boolean check;
    private String result_option;
    /**
     * Primitive, so an unset status reads as 0 rather than null, while the importance text stays
     * null.
     */
    private int importance_id;
    private String importance;
    private String deal_method;
    private String remark;
    /**
     * The three photo fields are independent: setting one neither fills nor clears the others, and
     * none is checked for format.
     */
    private String photo_url;
    private String photo_loacal_path;
    private String aliFilePath;
    private boolean isCustom;
    /**
     * Starts false and changes only through setUploaded; editing other fields does not reset it.
     */
    private boolean uploaded;
    private String instructions;
    private String notice;
    private String standard_range;
    private boolean radioButton;
    /**
     * Created non-null and insertion-ordered, so results come back in the order they were put in.
     */
    private Map<String, Integer> result_map = new LinkedHashMap<>();

    public long getItem_id() {
        return item_id;
    }

    public void setItem_id(long item_id) {
        this.item_id = item_id;
    }

    public String getInspection_item() {
        return inspection_item;
    }

    public String getInspection_sub_item() {
        return inspection_sub_item;
    }

    public void setInspection_sub_item(String inspection_sub_item) {
        this.inspection_sub_item = inspection_sub_item;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public String getResult_option() {
        return result_option;
    }

    public void setResult_option(String result_option) {
        this.result_option = result_option;
    }

    public int getImportance_id() {
        return importance_id;
    }

    public void setImportance_id(int importance_id) {
        this.importance_id = importance_id;
    }

    public String getImportance() {
        return importance;
    }

    public void setImportance(String importance) {
        this.importance = importance;
    }

    public String getDeal_method() {
        return deal_method;
    }

    public void setDeal_method(String deal_method) {
        this.deal_method = deal_method;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getPhoto_url() {
        return photo_url;
    }

    public void setPhoto_url(String photo_url) {
        this.photo_url = photo_url;
    }

    public String getPhoto_loacal_path() {
        return photo_loacal_path;
    }

    public void setPhoto_loacal_path(String photo_loacal_path) {
        this.photo_loacal_path = photo_loacal_path;
    }

    public String getAliFilePath() {
        return aliFilePath;
    }

    public void setAliFilePath(String aliFilePath) {
        this.aliFilePath = aliFilePath;
    }

    public boolean isCustom() {
        return isCustom;
    }

    public void setIsCustom(boolean isCustom) {
        this.isCustom = isCustom;
    }

    public boolean isUploaded() {
        return uploaded;
    }

    public void setUploaded(boolean uploaded) {
        this.uploaded = uploaded;
    }

    public String getInstructions() {
        return instructions;
    }

    public String getNotice() {
        return notice;
    }

    public String getStandard_range() {
        return standard_range;
    }

    public void setStandard_range(String standard_range) {
        this.standard_range = standard_range;
    }

    public boolean isRadioButton() {
        return radioButton;
    }

    /**
     * Returns the live map, not a copy, so changes made by a caller alter this item's options.
     */
    public Map<String, Integer> getResult_map() {
        return result_map;
    }
}
