package app.core.pro.activity.diagnose.callback;

import java.util.List;

import app.core.main.util.caricon.CarIconInfo;

/**
 * A page of car icons that a car-icon screen drives: the screen hands it the cars of its tab and
 * the search text, and the page shows them. CarIconAdapter, CarIconAdapter2 and the car-icon
 * fragments are such pages.
 */
public interface CarIconCallback {

    /**
     * Shows the cars of list whose name (or, in Chinese, pinyin) contains keyword; an empty
     * keyword shows the whole list, and a null or empty list shows none.
     */
    void filterItems(List<CarIconInfo> list, String keyword);

    /** Shows list (null shows none) and redraws the page. */
    void setItemsAndRefresh(List<CarIconInfo> list);
}
