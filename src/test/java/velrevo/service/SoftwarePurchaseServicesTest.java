/*
 * Tests the purchase, price and upload clients directly against a VendorCloud server, without any
 * activity on screen. Each test starts its own server on the application context and publishes the
 * software and prices it needs. It then calls FuncStatusApi, DataService or UploadRequest and
 * checks both the parsed response and what the server recorded. The @After stops the server only
 * when a test got as far as starting it.
 */
package velrevo.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;

import com.diag.app.logic.collect.request.UploadRequest;
import com.diag.app.utils.io.ZipUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import app.core.main.feature.net.response.UploadResponse;
import app.core.main.model.soft.response.OrderResponse;
import app.core.main.model.soft.response.SoftInfo;
import app.core.main.model.soft.response.SoftPriceInfo;
import app.data.pay.api.DataService;
import app.data.pay.model.PriceInfo;
import app.diagnose.session.CollectFileUtil.CollectFileInfo;
import vendorcloud.VendorCloud;

/**
 * The clients behind the car list's purchase and upload functions against the vendor-cloud
 * stand-in: a sold software is not bought, then ordered (never paid); its price and the car
 * price list come from what the vendor published; a data-collection log is uploaded and kept.
 */
@RunWith(RobolectricTestRunner.class)
public class SoftwarePurchaseServicesTest {
    private static final String SERIAL = "985190000001";
    /**
     * Set by each test; stays null if a test fails before VendorCloud.start returns, which is why
     * stopServer checks it.
     */
    private VendorCloud cloud;

    @After
    public void stopServer() {
        if (cloud != null) {
            cloud.stop();
        }
    }

    @Test
    public void soldSoftwareIsOrderedNeverPaid() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        cloud = VendorCloud.start(context);
        // The software is published for SERIAL only; the bytes serve as its package, and its price
        // comes from the car price published next.
        cloud.software.publishSoftware(SERIAL, "OBFCM", "V10.10", new byte[]{1, 2, 3});
        cloud.orders.publishCarPrice("OBFCM", "49.5", "USD");
        FuncStatusApi api = new FuncStatusApi(context);

        SoftInfo info = api.querySoftInfo(SERIAL, "OBFCM");
        assertNotNull(info);
        // Code 0 marks success for the purchase clients, unlike the upload response checked as
        // 10000.
        assertEquals(0, info.getCode());
        assertEquals(SoftInfo.STATE_NOT_BOUGHT, info.getSoftState());

        SoftPriceInfo price = api.getSoftPrice(SERIAL, info.getSoftId());
        assertNotNull(price);
        assertEquals(0, price.getCode());
        assertEquals(49.5, price.getVelreVoPriceList().get(0).getPrice(), 0.001);
        // The price published in "USD" comes back with currency id 2, and the version is the
        // published "V10.10".
        assertEquals(2, price.getVelreVoPriceList().get(0).getCurrencyId());
        assertEquals("V10.10", price.getVelreVoPriceList().get(0).getVersionNo());

        OrderResponse order = api.createOrder(0, "OBFCM", SERIAL);
        assertEquals(0, order.getCode());
        // No payment call is made, so after createOrder the state is ordered, linked to the order
        // by the same order serial number.
        SoftInfo ordered = api.querySoftInfo(SERIAL, "OBFCM");
        assertEquals(SoftInfo.STATE_ORDERED, ordered.getSoftState());
        assertEquals(order.getOrdersn(), ordered.getOrderSn());
    }

    @Test
    public void carPricesOfTheDevice() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        cloud = VendorCloud.start(context);
        cloud.software.publishSoftware(SERIAL, "BENZ", "V20.00", new byte[]{1});
        cloud.software.publishSoftware("985190000002", "BMW", "V20.00", new byte[]{1});
        cloud.orders.publishCarPrice("BENZ", "99", "USD");
        cloud.orders.publishCarPrice("BMW", "89", "USD");

        // BMW is published for a different serial, so SERIAL's price map holds only BENZ although
        // both prices exist.
        Map<String, PriceInfo> prices = new DataService(context).queryCarPrices(SERIAL).getDiagCarPriceMap();
        assertEquals(1, prices.size());
        assertEquals("99", prices.get("BENZ").getPrice());
        assertEquals("USD", prices.get("BENZ").getCurrency());

        // The VIN query uses the price id from the car price list; the server records each such
        // query, and the first one must carry the VIN.
        assertTrue(new DataService(context).queryCarPriceByVin("EN", "DE", SERIAL, "1", "WDD2050461R000001",
                prices.get("BENZ").getId()).isSuccess());
        assertEquals("WDD2050461R000001", cloud.orders.vinPriceQueries.get(0).get("vin"));
    }

    @Test
    public void dataCollectionLogIsUploaded() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        cloud = VendorCloud.start(context);
        // softPackageId "BENZ" is later expected in the upload, yet it appears only in this file
        // name, so CollectFileInfo.fromFile takes it from the name.
        File log = new File(context.getCacheDir(), "collect/985190000001_BENZ_20240501.dat");
        // A fresh cache directory has no collect folder, so it is created before the log is
        // written.
        log.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(log)) {
            out.write("collected frames".getBytes(StandardCharsets.UTF_8));
        }
        File zip = new File(context.getCacheDir(), "collect/zip/log.zip");
        ZipUtil.zip(log.getPath(), zip.getPath());
        CollectFileInfo fileInfo = CollectFileInfo.fromFile(log);
        // The upload sends the zip, which reaches the server as the "file" part named log.zip.
        fileInfo.setZipFilePath(zip.getPath());
        Bundle extras = new Bundle();
        extras.putString("userName", "Wang");
        extras.putString("systemName", "ABS");

        UploadResponse response = new UploadRequest(context).uploadFile(fileInfo, extras);

        // 10000 is the success code of the upload response, and the server keeps exactly one
        // data-collection record with the bundle's systemName.
        assertEquals(10000, response.getCode());
        assertEquals(1, cloud.reports.dataCollections.size());
        assertEquals("ABS", cloud.reports.dataCollections.get(0).param("systemName"));
        assertEquals("BENZ", cloud.reports.dataCollections.get(0).param("softPackageId"));
        assertEquals("log.zip", cloud.reports.dataCollections.get(0).files.get("file").fileName);
    }
}
