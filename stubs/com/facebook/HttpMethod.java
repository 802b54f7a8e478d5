// Stand-in for the Facebook SDK's HttpMethod (Graph API).
package com.facebook;

public enum HttpMethod {
    GET, POST, DELETE
}
