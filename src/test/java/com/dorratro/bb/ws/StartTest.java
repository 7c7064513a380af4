/*
 * Tests the key check, the version answer and the handling of an unknown method name.
 */
package com.dorratro.bb.ws;

import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.dorratro.bb.ws.service.TiiBbWebService;

import md5.HexString;

import org.junit.Test;

public class StartTest extends WebServiceTest {

    @Test
    public void reachableAnswersWhetherTheKeyIsRight() throws Exception {
        assertEquals(true, result("getServiceIsReachable"));
        // A wrong key is not an error for this method: it returns code 0 with result false.
        assertEquals(false, result("getServiceIsReachable", "key", "0123456789abcdef0123456789abcdef"));
    }

    @Test
    public void noKeyPassesWhenTheAccountIsNotConfigured() throws Exception {
        // Overrides the property read so it gives null or an empty string. A key built from those
        // values must still not pass.
        for (String unread : new String[] { null, "" }) {
            TiiBbWebService service = new TiiBbWebService() {
                @Override
                protected String getPluginProperty(String prop) {
                    return unread;
                }
            };
            assertEquals(false, service.getServiceIsReachable(HexString.getMD5(unread + unread)).getResult());
        }
    }

    @Test
    public void versionIsThePlatformsAndNeedsTheKey() throws Exception {
        // The version is reported with dots, while PlatformService.blackboardVersion gives the
        // same value with a dash before its last part.
        assertEquals("9.1.201404.160205", result("getBbVersionNumber"));
        // Here a wrong key returns error code 9.
        assertEquals(9, code("getBbVersionNumber", "key", "wrong"));
    }

    @Test
    public void unknownMethodIsABadRequest() throws Exception {
        mvc().perform(get("/ws").param("method", "deleteCourse").param("key", "x")).andExpect(status().isBadRequest());
    }
}
