package smoke;
import static org.junit.Assert.assertEquals;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
  @Test public void appName() {
    assertEquals("X431 MAX3", RuntimeEnvironment.getApplication().getString(com.renvenix.x431.MAX3.R.string.app_name));
  }
}
