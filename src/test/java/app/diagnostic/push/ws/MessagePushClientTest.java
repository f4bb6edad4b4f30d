/*
 * Tests that MessagePushClient fetches published messages for a set of serials and a language. A
 * VendorCloud is started before each test and stopped after it. The test publishes three messages,
 * calls getAllPublishMessages, then checks the operation and parameters the cloud recorded and the
 * beans parsed from its answer.
 */
package app.diagnostic.push.ws;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.main.pro.diagnostic.push.model.PushMessageListResponse;
import vendorcloud.Call;
import vendorcloud.VendorCloud;

/** Another program's call for the published messages of its VCIs goes out as SOAP and comes back as beans. */
@RunWith(RobolectricTestRunner.class)
public class MessagePushClientTest {
    private VendorCloud cloud;

    @Before
    public void setUp() throws Exception {
        cloud = VendorCloud.start(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    @Test
    public void publishedMessagesOfTheSerialsComeBack() throws Exception {
        cloud.messages.publish("985690001234", "en", "Software update", "New diagnostic software is out");
        // This serial is not in the requested list, so this message must not come back.
        cloud.messages.publish("985690007777", "en", "Other VCI", "not for this caller");
        // This has the requested serial but language "de", so the language filter has to exclude
        // it.
        cloud.messages.publish("985690001234", "de", "Softwareaktualisierung", "in another language");

        PushMessageListResponse response = new MessagePushClient(RuntimeEnvironment.getApplication())
                .getAllPublishMessages("985690001234,985690005555", "en");

        Call call = cloud.lastCall();
        assertEquals("queryAppMessagePushs", call.operation);
        // The serials go out as one comma-joined string, exactly as passed.
        assertEquals("985690001234,985690005555", call.param("serialNos"));
        assertEquals("en", call.param("lanId"));
        assertEquals(0, response.getCode());
        // Exactly one message shows that both the other-serial and the other-language messages
        // were left out.
        assertEquals(1, response.getMessage().size());
        assertEquals("m1", response.getMessage().get(0).getId());
        assertEquals("Software update", response.getMessage().get(0).getTitle());
        assertEquals("New diagnostic software is out", response.getMessage().get(0).getContent());
    }
}
