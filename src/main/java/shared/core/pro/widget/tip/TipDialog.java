/*
 * Builds the dialog once, in the constructor, for the ad at the given position: its title, its
 * description, and a Cancel button that only closes. An OK button is added only when the ad has a
 * link, and it opens that address with a VIEW intent. show() just displays the prebuilt dialog.
 */
package shared.core.pro.widget.tip;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.launch.adlibrary.nativ.NativeADDataRef;

import java.util.List;

/**
 * The details of one ad of the title bar's tip: its title and description, and a button that
 * opens the page it links to.
 */
public class TipDialog {
    private final AlertDialog dialog;

    public TipDialog(final Context context, List<NativeADDataRef> ads, int position) {
        // position must be a valid index into ads; the list is read only here.
        final NativeADDataRef ad = ads.get(position);
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(ad.getTitle())
                .setMessage(ad.getDesc())
                .setNegativeButton(android.R.string.cancel, null);
        // Without a link the dialog has no OK button, only Cancel.
        if (!TextUtils.isEmpty(ad.getLinkUrl())) {
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    // The constructor's context starts the activity; ad is final so that this
                    // listener can use it.
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ad.getLinkUrl())));
                }
            });
        }
        dialog = builder.create();
    }

    public void show() {
        dialog.show();
    }
}
