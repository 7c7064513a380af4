package com.dorratro.blackboard;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class TurnitinHelperMethods {

    /**
     * URL-encodes a string as UTF-8
     * 
     * @param text
     * @return the encoded text
     */
    public static String urlEnc(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
