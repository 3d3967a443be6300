/*
 * Stand-in for the Facebook SDK's GraphResponse (sign-in service, not rebuilt): an empty response.
 */
package com.facebook;

public class GraphResponse {
    GraphResponse() {
    }
}
