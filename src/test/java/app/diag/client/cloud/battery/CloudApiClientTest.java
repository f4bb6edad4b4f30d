package app.diag.client.cloud.battery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

import app.core.main.util.FileUtils;
import vendorcloud.VendorCloud;

/**
 * Another program hands the battery cloud a UDS diagnosis through CloudApiClient. The
 * debug-settings file switches the client to the test server; the JVM's HTTP proxy setting points
 * that server's address at this machine, where the vendor-cloud stand-in answers.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudApiClientTest {
    private VendorCloud cloud;

    @After
    public void stopCloud() {
        if (cloud != null) {
            cloud.stop();
        }
    }

    @Test
    public void submitUdsDiagnosis() throws Exception {
        cloud = VendorCloud.start(RuntimeEnvironment.getApplication());
        cloud.takeNamedHosts();
        File debugSettings = new File(FileUtils.getRootPath(), "customDebug.ini");
        debugSettings.getParentFile().mkdirs();
        debugSettings.createNewFile();

        CloudApiClient client = new CloudApiClient(RuntimeEnvironment.getApplication());
        UdsResult result = client.submitUdsDiagnosis("{\"vin\":\"LSVAU2180N2123456\",\"time\":\"20240501120000\",\"soc\":\"87\"}");

        assertNotNull(result);
        assertEquals(0, result.getCode());
        assertEquals(1, cloud.reports.udsDiagnoses.size());
        assertEquals("87", cloud.reports.udsDiagnoses.get(0).get("soc").getAsString());
        Properties record = new Properties();
        try (InputStream in = new FileInputStream(FileUtils.getDataPath() + "/launch_data.properties")) {
            record.load(in);
        }
        assertTrue(record.containsValue("20240501120000"));
    }
}
