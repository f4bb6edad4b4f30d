package upgrade.flow;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import app.base.pro.module.upgrade.model.OrderItem;
import app.common.pro.model.upgrade.bean.DiagSoftDetail;
import app.common.pro.model.upgrade.bean.SoftwareVersionInfo;
import app.core.client.service.license.response.StatusResponse;
import app.core.common.net.exception.ServiceException;
import app.core.common.prefs.PreferenceStore;
import app.core.pro.module.soft.model.SoftListPage;
import app.core.pro.module.soft.response.PublicSoftListResponse;
import app.core.pro.utils.area.AreaCodes;
import com.renvenix.x431pro.activity.upgrade.UpgradeFragmentForPro;
import velrevo.service.LicenseClient;

/**
 * What the upgrade centre keeps and works out beside the cloud's answers: the installed
 * versions, the packages picked for download, the version notes and divisions merged into the
 * packages, the download addresses, the list kept for the serial number, and the public
 * platform's client.
 */
public class UpgradeRepository {
    private final Context context;
    private final AreaCodes areaCodes;
    private LicenseClient publicApi;

    public UpgradeRepository(Context context, AreaCodes areaCodes) {
        this.context = context;
        this.areaCodes = areaCodes == null ? AreaCodes.getInstance(context) : areaCodes;
    }

    /** The installed version of the package for the serial number, "" when none is. */
    public String getLocalVersion(String softPackageId, String serialNo) {
        return areaCodes.getVersion(serialNo, softPackageId);
    }

    /** Keeps the packages picked (their ids, comma-separated) for the serial number. */
    public void saveSelection(String selection, String serialNo) {
        PreferenceStore.getInstance(context).putString("upgrade_selection" + serialNo, selection);
    }

    /**
     * The packages to download: the picked ones, each with only its picked divisions. With
     * autoCheck the packages that have to be installed (must) are taken even when not picked.
     */
    public ArrayList<OrderItem> buildDownloadList(List<OrderItem> selected, boolean autoCheck) {
        ArrayList<OrderItem> downloads = new ArrayList<OrderItem>();
        for (OrderItem item : selected) {
            if (!item.isChecked() && !(autoCheck && item.isMust()) && !hasCheckedDivision(item)) {
                continue;
            }
            if (item.getCarDivisionSoftDtoList() != null) {
                List<DiagSoftDetail> divisions = new ArrayList<DiagSoftDetail>();
                for (DiagSoftDetail division : item.getCarDivisionSoftDtoList()) {
                    if (division.isChecked() || division.isMust()) {
                        divisions.add(division);
                    }
                }
                item.setCarDivisionSoftDtoList(divisions);
            }
            downloads.add(item);
        }
        return downloads;
    }

    private static boolean hasCheckedDivision(OrderItem item) {
        if (item.getCarDivisionSoftDtoList() == null) {
            return false;
        }
        for (DiagSoftDetail division : item.getCarDivisionSoftDtoList()) {
            if (division.isChecked()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Marks the packages as expired; without the right to download expired software they can't
     * be picked.
     */
    public void setExpiredList(List<OrderItem> expired, boolean downloadEnabled) {
        if (expired == null) {
            return;
        }
        for (OrderItem item : expired) {
            item.setExpired(true);
            if (!downloadEnabled) {
                item.setChecked(false);
            }
        }
    }

    /** The notes of each package's offered version, from the versions by package id. */
    public void mergeVersionInfo(List<OrderItem> items, Map<String, SoftwareVersionInfo> versions) {
        if (items == null || versions == null) {
            return;
        }
        for (OrderItem item : items) {
            SoftwareVersionInfo info = versions.get(item.getSoftPackageID());
            if (info != null && info.getSoftExplain() != null) {
                item.setSoftExplain(info.getSoftExplain());
            }
        }
    }

    /** Hangs each division under the package of its package id. */
    public void mergeVelreVoDetails(List<OrderItem> items, List<DiagSoftDetail> divisions) {
        if (items == null || divisions == null) {
            return;
        }
        for (OrderItem item : items) {
            List<DiagSoftDetail> own = new ArrayList<DiagSoftDetail>();
            for (DiagSoftDetail division : divisions) {
                if (division.getSoftPackageId() != null && division.getSoftPackageId().equalsIgnoreCase(item.getSoftPackageID())) {
                    own.add(division);
                }
            }
            if (!own.isEmpty()) {
                item.setCarDivisionSoftDtoList(own);
                item.setHaveDivisions(true);
            }
        }
    }

    /** Marks the title tab of the page shown among the tabs of the bar. */
    public void updateTabIndicator(int page, LinearLayout tabs) {
        if (tabs == null) {
            return;
        }
        int index = 0;
        for (int i = 0; i < tabs.getChildCount(); i++) {
            View tab = tabs.getChildAt(i);
            if (tab.getVisibility() == View.GONE) {
                continue;
            }
            tab.setSelected(index == page);
            index++;
        }
    }

    /** Gives each package of the serial number the address it is downloaded from. */
    public void applyDownloadUrl(String url, List<OrderItem> items, String serialNo) {
        if (items == null) {
            return;
        }
        for (OrderItem item : items) {
            item.setUrl(url);
        }
    }

    /** Keeps the serial number's software list, so the centre can show it before the cloud answers. */
    public void saveSoftList(List<OrderItem> items) {
        PreferenceStore.getInstance(context).putString("upgrade_soft_list", new Gson().toJson(items));
    }

    /**
     * The newest softwares of the serial number on the public platform (the open-diag editions'
     * software list), in the language (lang); the download addresses and the product type are the
     * page's and not sent. Its code -1 when the server was not reached.
     */
    public lib.base.diag.net.soft.response.PadSoftResponse getLatestSoftList(String lang, String serialNo, String apkType,
            String productType, String downloadUrl, String freeDownloadUrl, boolean autoCheck, Object listener)
            throws ServiceException {
        lib.base.diag.net.soft.response.PadSoftResponse response =
                new velrevo.service.VelreVoService(context).queryLatestPublicSofts(serialNo, lang, lang);
        if (response == null) {
            response = new lib.base.diag.net.soft.response.PadSoftResponse();
            response.setCode(-1);
        }
        return response;
    }

    /** The public platform's client (licence, software lists of the public platform). */
    public LicenseClient getPublicApi() {
        if (publicApi == null) {
            publicApi = new LicenseClient(context);
        }
        return publicApi;
    }

    /**
     * The incremental software list of the public platform: the platform's record of the device's
     * software, each package with its download address (the increment address when it has one).
     */
    public PublicSoftListResponse getPublicSoftIncrList(String localeKey, String serialNo, String apkType,
                                                        String productTypeId, String downloadUrl,
                                                        String incrementUrl, boolean detail,
                                                        UpgradeFragmentForPro fragment) throws ServiceException {
        PreferenceStore prefs = PreferenceStore.getInstance(context);
        PublicSoftListResponse response = getPublicApi().queryLicenseRecord(serialNo,
                prefs.getString("subscribeToken" + serialNo), productTypeId, localeKey, "");
        if (response != null && response.getX431PadSoftList() != null) {
            for (OrderItem item : response.getX431PadSoftList()) {
                item.setUrl(item.getIncrementList() != null && !item.getIncrementList().isEmpty() ? incrementUrl : downloadUrl);
            }
        }
        return response;
    }

    /**
     * Merges the public platform's incremental list into the list (no package twice), and counts
     * the latch down once whatever the answer; a refused session sends the handler what.
     */
    public void handlePublicSoftIncr(Object result, List<OrderItem> list, CountDownLatch latch, Handler handler,
                                     int what) {
        List<OrderItem> increments = null;
        if (result instanceof PublicSoftListResponse) {
            PublicSoftListResponse response = (PublicSoftListResponse) result;
            if (response.getStatus() == 0) {
                increments = response.getX431PadSoftList();
            } else if (handler != null) {
                handler.sendEmptyMessage(what);
            }
        } else if (result instanceof SoftListPage) {
            SoftListPage page = (SoftListPage) result;
            if (page.getCode() == 0) {
                increments = page.getX431PadSoftIncrList();
            } else if (handler != null) {
                handler.sendEmptyMessage(what);
            }
        } else if (result instanceof StatusResponse && handler != null) {
            handler.sendEmptyMessage(what);
        }
        if (increments != null && list != null) {
            synchronized (list) {
                for (OrderItem item : increments) {
                    if (!list.contains(item)) {
                        list.add(item);
                    }
                }
            }
        }
        if (latch != null) {
            latch.countDown();
        }
    }
}
