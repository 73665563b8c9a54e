// Stand-in for the GA analytics SDK's choice of collecting server.
package com.barton.log.ebarton;

public enum BaseUrl {
    INTERNAL
}
