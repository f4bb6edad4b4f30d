package app.ui;

import android.view.View;

import java.util.List;

/** A field that offers a list of texts to pick from, shown in a drop-down under a view. */
public interface DropDownView {

    /** Told which entry was picked. */
    interface OnItemSelectListener {
        void onItemSelected(int position, String value);
    }

    /** The view the drop-down hangs under (its width is the drop-down's). */
    void setView(View anchor);

    /** The texts offered; the list is kept, so later changes to it are offered too. The pick is cleared. */
    void setList(List<String> items);

    /** Offers other texts, keeping the text typed; the drop-down shows them at once when it is open. */
    void updateList(List<String> items);

    /** The position of the entry picked, -1 when none is. */
    int getSelectItemPostion();

    /** Picks the entry at the position (its text is shown); -1 clears the pick. */
    void setSelectItemPostion(int position);

    void setSelectItemCallBack(OnItemSelectListener listener);
}
