package lib.common.app.network.user.model;

import android.content.Context;

import com.renvenix.x431.MAX3.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A country a user can register in: its name as shown, its code (ncode), its telephone prefix
 * (pre_code), whether the cloud sends SMS codes there (is_sms 1) and its locale ("en_US").
 */
public class CountryInfo implements Serializable {
    private String display;
    private String ncode;
    private int is_sms;
    private int pre_code;
    private String locale;

    /** The countries of the wallet's phone numbers (res: wallet_countries, "locale|name|code|prefix"). */
    public static List<CountryInfo> getAll(Context context) {
        List<CountryInfo> countries = new ArrayList<CountryInfo>();
        for (String entry : context.getResources().getStringArray(R.array.wallet_countries)) {
            String[] parts = entry.split("\\|");
            if (parts.length == 4) {
                CountryInfo info = new CountryInfo();
                info.setLocale(parts[0]);
                info.setDisplay(parts[1]);
                info.setNcode(parts[2]);
                info.setPre_code(Integer.parseInt(parts[3]));
                info.setIs_sms(1);
                countries.add(info);
            }
        }
        return countries;
    }

    public String getDisplay() {
        return display;
    }

    public void setDisplay(String display) {
        this.display = display;
    }

    public String getNcode() {
        return ncode;
    }

    public void setNcode(String ncode) {
        this.ncode = ncode;
    }

    public int getIs_sms() {
        return is_sms;
    }

    public void setIs_sms(int is_sms) {
        this.is_sms = is_sms;
    }

    public int getPre_code() {
        return pre_code;
    }

    public void setPre_code(int pre_code) {
        this.pre_code = pre_code;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }
}
