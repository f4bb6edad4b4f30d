/*
 * Turns a list of CarIconInfo into tiles of the vinscan_car_select_item layout. Each tile gets the
 * car's localized name and a logo that Glide loads from ICONCN.PNG in the car's software folder,
 * or a fixed unknown-logo drawable when no such file is found; recycled tiles are refilled.
 */
package app.caricon;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renvenix.x431.MAX3.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.core.main.util.caricon.CarIconInfo;

/**
 * The cars a scanned VIN may belong to, as tiles of logo and name (VinCarSelectDialog): the logo
 * is the software's ICONCN.PNG, the name the one of the language shown.
 */
public class CarSelectAdapter extends BaseAdapter {
    private final Context context;
    private final List<CarIconInfo> cars;

    public CarSelectAdapter(Context context, List<CarIconInfo> cars) {
        this.context = context;
        // A null list becomes an empty one, so getCount gives 0; a given list is kept as is, not
        // copied.
        this.cars = cars == null ? new ArrayList<CarIconInfo>() : cars;
    }

    @Override
    public int getCount() {
        return cars.size();
    }

    @Override
    public CarIconInfo getItem(int position) {
        return cars.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.vinscan_car_select_item, parent, false);
        CarIconInfo car = getItem(position);
        ((TextView) view.findViewById(R.id.tv_car_name)).setText(car.getLocalizedName(context));
        ImageView logo = (ImageView) view.findViewById(R.id.iv_car_logo);
        File icon = new File(car.getSoftPath(), "ICONCN.PNG");
        // Glide is used only when the path is non-empty and a regular file exists there; a missing
        // folder or file gives the unknown-logo drawable.
        if (!car.getSoftPath().isEmpty() && icon.isFile()) {
            Glide.with(context).load(icon).into(logo);
        } else {
            logo.setImageResource(R.drawable.ic_golo_logo_unknow);
        }
        return view;
    }
}
