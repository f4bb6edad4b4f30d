package shared.core.app.adapter.upgrade;

import android.view.View;

import app.base.pro.module.upgrade.model.OrderItem;
import app.base.pro.ui.upgrade.SelectionCallback;

/**
 * What the rows of an upgrade list report to their screen: a row was drawn, another version of a
 * package was asked for (the version button), an action on a package (0: open its details), and
 * a change of the checked packages.
 */
public interface ItemListener extends SelectionCallback {
    void onItemBound(OrderItem item, View convertView);

    void onVersionSelected(View clickView, String versionNo, int position);

    void onAction(int actionId, Object obj, String param);
}
