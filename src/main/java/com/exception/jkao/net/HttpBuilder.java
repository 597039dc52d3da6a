package com.exception.jkao.net;

import java.util.Iterator;
import java.util.Map;

public class HttpBuilder {

    /**
     * Drops the null values of a request's parameters (a form field can't be null) and hands out the API.
     */
    public static HttpApi build(Map<String, Object> map) {
        // Changes the caller's map in place, so it must be mutable; removing through the iterator
        // avoids ConcurrentModificationException.
        for (Iterator<Object> it = map.values().iterator(); it.hasNext(); ) {
            if (it.next() == null) it.remove();
        }
        return HttpMethods.getInstance().getHttpApi();
    }
}
