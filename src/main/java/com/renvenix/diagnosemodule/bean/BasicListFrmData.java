package com.renvenix.diagnosemodule.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A special-function table the vehicle software asks the app to show: rows of cells (text,
 * check or drop-down), the buttons under it and the table's attribute flags.
 */
public class BasicListFrmData implements Serializable {
    private int listDataAtt;
    private ArrayList<BasicListDataBean> listListData = new ArrayList<>();
    private ArrayList<BasicButtonBean> listBtnData = new ArrayList<>();

    public int getListDataAtt() {
        return listDataAtt;
    }

    public void setListDataAtt(int listDataAtt) {
        this.listDataAtt = listDataAtt;
    }

    public ArrayList<BasicListDataBean> getListListData() {
        return listListData;
    }

    public void setListListData(ArrayList<BasicListDataBean> listListData) {
        this.listListData = listListData;
    }

    public ArrayList<BasicButtonBean> getListBtnData() {
        return listBtnData;
    }

    public void setListBtnData(ArrayList<BasicButtonBean> listBtnData) {
        this.listBtnData = listBtnData;
    }

    /** One row: its title, its width share and its cells. */
    public static class BasicListDataBean implements Serializable {
        private String title;
        private int scale = 1;
        private ArrayList<BasicListItemBean> listItemData = new ArrayList<>();

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getScale() {
            return scale;
        }

        public void setScale(int scale) {
            this.scale = scale;
        }

        public ArrayList<BasicListItemBean> getListItemData() {
            return listItemData;
        }

        public void setListItemData(ArrayList<BasicListItemBean> listItemData) {
            this.listItemData = listItemData;
        }
    }

    /**
     * One cell: its text, its flags (1 red, 4 drop-down, 8 merged with the next cell), and for a
     * drop-down the choices and the one shown first.
     */
    public static class BasicListItemBean implements Serializable {
        private String titleItem;
        private int itemAtt;
        private int defaultItem;
        private ArrayList<String> listItemData = new ArrayList<>();

        public String getTitleItem() {
            return titleItem;
        }

        public void setTitleItem(String titleItem) {
            this.titleItem = titleItem;
        }

        public int getItemAtt() {
            return itemAtt;
        }

        public void setItemAtt(int itemAtt) {
            this.itemAtt = itemAtt;
        }

        public int getDefaultItem() {
            return defaultItem;
        }

        public void setDefaultItem(int defaultItem) {
            this.defaultItem = defaultItem;
        }

        public ArrayList<String> getListItemData() {
            return listItemData;
        }

        public void setListItemData(ArrayList<String> listItemData) {
            this.listItemData = listItemData;
        }
    }
}
