// Stand-in for the GA analytics SDK's tracker interface.
package com.barton.log.logapi;

import com.barton.log.builder.ParamsBuilder;

public interface IGASDK {
    void setUserId(String userId);

    void track(String eventId, ParamsBuilder params);
}
