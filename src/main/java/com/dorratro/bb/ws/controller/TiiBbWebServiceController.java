/*
 * Routes each request on /ws to the TiiBbWebService method named by the "method" parameter, then
 * returns the service's TiiBbWebServiceResponse with status 200. Arguments are read by name from a
 * map of every request parameter, and that map also holds "method" and "key". The key is read once
 * and passed last to every call. An unknown method name returns 400 with no body, so only a known
 * call gets a JSON response.
 */
package com.dorratro.bb.ws.controller;

import com.dorratro.bb.ws.model.TiiBbWebServiceResponse;
import com.dorratro.bb.ws.service.TiiBbWebService;
import com.dorratro.bb.ws.service.TiiBbWebService.RequestMethods;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * The endpoint of TiiBbWebService: the request parameter "method" names the
 * service method, the others are its parameters under their own names.
 */
@RestController
public class TiiBbWebServiceController {
    @Autowired
    private TiiBbWebService service;

    /**
     * No HTTP method is set, so GET and POST both reach this handler; the tests use POST for calls
     * and GET for the bad-request case.
     */
    @RequestMapping("/ws")
    public ResponseEntity<TiiBbWebServiceResponse> call(@RequestParam("method") String method,
            @RequestParam Map<String, String> p) {
        // Null when the request has no key. It is passed on unchanged, so checking it is up to the
        // service.
        String key = p.get("key");
        // Only whether the parameter is present counts, not its value. With
        // "hide_grade_from_students=0" the hiding overload is still chosen, and it receives "0" as
        // its argument.
        boolean hide = p.containsKey("hide_grade_from_students");
        TiiBbWebServiceResponse response;
        // A missing "method" parameter never reaches this switch, because Spring rejects the
        // required parameter first with 400. The case labels must be constant strings for a String
        // switch.
        switch (method) {
        case RequestMethods.CREATE_ASSIGNMENT_REQUEST:
            // Each assignment job has two overloads. The longer one also receives the raw hiding
            // value, placed just before the key.
            response = hide
                    ? service.createAssignment(p.get("bb_course_id"), p.get("bb_folder_id"), p.get("title"),
                            p.get("instructions"), p.get("startDate"), p.get("endDate"), p.get("pointValue"),
                            p.get("hide_grade_from_students"), key)
                    : service.createAssignment(p.get("bb_course_id"), p.get("bb_folder_id"), p.get("title"),
                            p.get("instructions"), p.get("startDate"), p.get("endDate"), p.get("pointValue"), key);
            break;
        // Modifying needs both the content id and the column id. The tests show both ids returned
        // unchanged.
        case RequestMethods.MODIFY_ASSIGNMENT_REQUEST:
            response = hide
                    ? service.modifyAssignment(p.get("bb_content_id"), p.get("bb_gradebook_col_id"),
                            p.get("bb_course_id"), p.get("title"), p.get("instructions"), p.get("startDate"),
                            p.get("endDate"), p.get("pointValue"), p.get("hide_grade_from_students"), key)
                    : service.modifyAssignment(p.get("bb_content_id"), p.get("bb_gradebook_col_id"),
                            p.get("bb_course_id"), p.get("title"), p.get("instructions"), p.get("startDate"),
                            p.get("endDate"), p.get("pointValue"), key);
            break;
        case RequestMethods.EDIT_GRADE_REQUEST:
            // The grade is passed as a string; the tests send the text "null" to undo a grade.
            response = service.editGrade(p.get("bb_user_id"), p.get("bb_course_id"), p.get("bb_column_id"),
                    p.get("grade"), key);
            break;
        case RequestMethods.SET_PAPER_ID_REQUEST:
            response = service.setPaperId(p.get("bb_user_id"), p.get("bb_course_id"), p.get("bb_column_id"),
                    p.get("paper_id"), p.get("paper_title"), key);
            break;
        case RequestMethods.REMOVE_PAPER_ID_REQUEST:
            response = service.removePaperId(p.get("bb_user_id"), p.get("bb_course_id"), p.get("bb_column_id"),
                    key);
            break;
        case RequestMethods.ISA_REQUEST:
            response = service.Isa(p.get("bb_user_id"), p.get("bb_course_id"), p.get("role"), key);
            break;
        // This case reads the course from "bb_course_id". The by-role and user-info cases below
        // read it from "courseID", so a caller must use the name each case expects.
        case RequestMethods.GET_USERS_IN_COURSE_REQUEST:
            response = service.getUsersInCourse(p.get("bb_course_id"), key);
            break;
        case RequestMethods.GET_SERVICE_IS_REACHABLE_REQUEST:
            response = service.getServiceIsReachable(key);
            break;
        case RequestMethods.GET_BB_VERSION_NUMBER_REQUEST:
            response = service.getBbVersionNumber(key);
            break;
        case RequestMethods.GET_USERS_IN_COURSE_BY_ROLE_REQUEST:
            response = service.getUsersInCourseByRole(p.get("courseID"), p.get("role"), key);
            break;
        case RequestMethods.GET_USERS_IN_COURSE_WITH_USER_INFO_REQUEST:
            response = service.getUsersInCourseWithUserInfo(p.get("courseID"), p.get("role"), key);
            break;
        // Returns 400 with an empty body. A service failure instead comes back below as 200 with a
        // non-zero code.
        default:
            return ResponseEntity.badRequest().build();
        }
        // Every known method gets status 200, even when the response's code reports an error, so
        // callers must read the code field.
        return ResponseEntity.ok(response);
    }
}
