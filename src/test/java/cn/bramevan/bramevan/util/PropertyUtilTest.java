/*
 * Checks that PropertyUtil's raw configuration points the app at a local server. baseUrl must be a
 * loopback http address with a numeric port, and PHP_URL must be that base plus /api.php.
 */
package cn.bramevan.bramevan.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import java.util.Properties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PropertyUtilTest {

    @Test
    public void serverAddressesComeFromTheRawConfig() {
        Properties props = PropertyUtil.getProperties(RuntimeEnvironment.getApplication());
        String base = props.getProperty("baseUrl");
        assertTrue(base, base.matches("http://127\\.0\\.0\\.1:\\d+"));
        assertEquals(base + "/api.php", props.getProperty("PHP_URL"));
    }
}
