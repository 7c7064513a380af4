package com.dorratro.bb.ws;

import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import blackboard.persist.Id;
import blackboard.persist.PersistenceException;
import blackboard.platform.BbServiceManager;

import com.jayway.jsonpath.JsonPath;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Stream;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.context.web.WebAppConfiguration;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.util.DigestUtils;
import org.springframework.web.context.WebApplicationContext;

/** Calls the endpoint on the web config that web.xml names, against the stand-in's sample data. */
@RunWith(SpringJUnit4ClassRunner.class)
@WebAppConfiguration("src/main/webapp")
@ContextConfiguration("file:src/main/webapp/WEB-INF/tiiws-servlet.xml")
public abstract class WebServiceTest {
    @Autowired
    private WebApplicationContext context;
    private MockMvc mvc;

    @Before
    public void setUpMvc() {
        mvc = MockMvcBuilders.webAppContextSetup(context).build();
    }

    /**
     * Calls a method with the parameters given as name, value pairs (a later one wins); unless one is given,
     * key is that of the sample account salted with the course id the request names.
     */
    protected String call(String method, String... params) throws Exception {
        Map<String, String> p = new LinkedHashMap<>();
        for (int i = 0; i < params.length; i += 2) {
            p.put(params[i], params[i + 1]);
        }
        String salt = p.getOrDefault("bb_course_id", p.getOrDefault("courseID", ""));
        p.putIfAbsent("key", DigestUtils.md5DigestAsHex((salt + "12345sample-secret").getBytes(StandardCharsets.UTF_8)));
        MockHttpServletRequestBuilder request = post("/ws").param("method", method);
        p.forEach(request::param);
        return mvc.perform(request).andExpect(status().isOk()).andReturn().getResponse().getContentAsString();
    }

    /** The answer's code. */
    protected int code(String method, String... params) throws Exception {
        return JsonPath.read(call(method, params), "$.code");
    }

    /** The answer's result, once its code is 0. */
    protected <T> T result(String method, String... params) throws Exception {
        String answer = call(method, params);
        assertEquals(answer, 0, (int) JsonPath.read(answer, "$.code"));
        return JsonPath.read(answer, "$.result");
    }

    protected MockMvc mvc() {
        return mvc;
    }

    /** Creates an assignment in the folder _31_1 of course _1_1; answers its content id and column id. */
    protected String[] createAssignment(String... params) throws Exception {
        Map<String, String> ids = result("createAssignment", with(new String[] { "bb_course_id", "_1_1",
            "bb_folder_id", "_31_1", "title", "Essay", "instructions", "Write", "startDate", "", "endDate", "",
            "pointValue", "10" }, params));
        return new String[] { ids.get("assignment_id"), ids.get("column_id") };
    }

    /** The parameters followed by more. */
    protected static String[] with(String[] params, String... more) {
        return Stream.concat(Stream.of(params), Stream.of(more)).toArray(String[]::new);
    }

    protected static Id id(String external) throws PersistenceException {
        return BbServiceManager.getPersistenceService().getDbPersistenceManager().generateId(null, external);
    }
}
