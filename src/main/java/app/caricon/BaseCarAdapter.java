package app.caricon;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.core.main.util.caricon.CarIconInfo;

/**
 * The grid of vehicle softwares of a picker's page (a GridView's adapter): one tile per software,
 * with its name and icon. The page hands it its list (setData, showSoftList) and the search text
 * (filter: the softwares whose name holds it).
 */
public class BaseCarAdapter extends BaseAdapter {
    protected final Context context;
    /** The page the grid belongs to. */
    protected final Object host;
    protected final int layoutRes;
    protected List<CarIconInfo> data = new ArrayList<CarIconInfo>();
    /** The area the list was shown for (showSoftList). */
    protected String areaId;
    /** Tiles that only show the software (no taps). */
    protected boolean displayOnly;

    public BaseCarAdapter(Context context) {
        this(context, null, R.layout.diagnose_car_icon_item);
    }

    public BaseCarAdapter(Context context, Object host, int layoutRes) {
        this.context = context;
        this.host = host;
        this.layoutRes = layoutRes;
    }

    public BaseCarAdapter(Context context, Object host, boolean displayOnly, int layoutRes) {
        this(context, host, layoutRes);
        this.displayOnly = displayOnly;
    }

    public void setData(List<CarIconInfo> list) {
        data = list == null ? new ArrayList<CarIconInfo>() : list;
    }

    public List<CarIconInfo> getData() {
        return data;
    }

    public void setDisplayOnly(boolean displayOnly) {
        this.displayOnly = displayOnly;
    }

    /** Shows the list of the area and redraws. */
    public void showSoftList(List<CarIconInfo> list, String areaId) {
        this.areaId = areaId;
        setData(list);
        notifyDataSetChanged();
    }

    /** Shows the softwares of the list whose name holds the keyword (any case); an empty keyword shows all. */
    public void filter(List<CarIconInfo> list, String keyword) {
        List<CarIconInfo> shown = new ArrayList<CarIconInfo>();
        String key = keyword == null ? "" : keyword.trim().toLowerCase(Locale.ROOT);
        if (list != null) {
            for (CarIconInfo car : list) {
                if (key.isEmpty() || nameOf(car).toLowerCase(Locale.ROOT).contains(key)) {
                    shown.add(car);
                }
            }
        }
        setData(shown);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public CarIconInfo getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        return !displayOnly;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(layoutRes, parent, false);
        CarIconInfo car = getItem(position);
        TextView name = (TextView) view.findViewById(R.id.car_name);
        if (name != null) {
            name.setText(nameOf(car));
        }
        ImageView logo = (ImageView) view.findViewById(R.id.car_logo);
        if (logo != null) {
            String icon = car.getIconPath();
            if (!TextUtils.isEmpty(icon) && new File(icon).exists()) {
                logo.setImageBitmap(BitmapFactory.decodeFile(icon));
            } else {
                logo.setImageResource(R.drawable.c2_car_icon_default);
            }
        }
        return view;
    }

    protected String nameOf(CarIconInfo car) {
        String name = context == null ? car.getName() : car.getLocalizedName(context);
        return name == null ? "" : name;
    }
}
