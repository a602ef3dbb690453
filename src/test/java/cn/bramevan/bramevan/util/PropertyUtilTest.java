package cn.bramevan.bramevan.util;

import static org.junit.Assert.assertEquals;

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
        assertEquals("http://127.0.0.1:18080", props.getProperty("baseUrl"));
        assertEquals("http://127.0.0.1:18080/api.php", props.getProperty("PHP_URL"));
    }
}
