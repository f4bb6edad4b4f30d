/*
 * Shows the given car icons in a grid under a title, with the bottom buttons hidden. A tap on an
 * item goes straight to the caller's listener, and this class does not close the dialog on that
 * tap.
 */
package app.ui.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.GDApplication;

import java.util.List;

import app.caricon.CarSelectAdapter;
import app.util.AppUtils;
import app.core.main.util.caricon.CarIconInfo;

/**
 * VIN车型选择对话框类
 */
public class VinCarSelectDialog extends BaseDialog {
	public GridView carGrid;
	public Context context = null;
	public View contentView = null;
	public View rootView;

	public VinCarSelectDialog(Context context, List<CarIconInfo> datas, AdapterView.OnItemClickListener listener) {
		super(context);
		this.context = context;
		setTitle(R.string.vin_select);
		contentView = (LayoutInflater.from(context)).inflate(R.layout.vinscan_car_select, null);
		hideBottomButtons();
		carGrid = (GridView) contentView.findViewById(R.id.gridview);
		CarSelectAdapter adapter = new CarSelectAdapter(context, datas);
		carGrid.setAdapter(adapter);
		carGrid.setOnItemClickListener(listener);
		// In theme builds, the root view takes the background resolved from the theme attribute,
		// and applyWidthRatio(0.6f) narrows the dialog.
		if (GDApplication.isThemeVersion()) {
			rootView = contentView.findViewById(R.id.root_view);
			rootView.setBackgroundResource(AppUtils.resolveAttrResourceId(context, R.attr.backgroud));
			applyWidthRatio(0.6f);
		}
	}

	@Override
	public View createCustomView() {
		return contentView;
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

}
