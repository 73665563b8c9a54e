/*
 * Contract for a command: run receives a key-value map, and implementations log under TAG.
 */
package com.alritra.mahjong.zyy;

import java.util.Map;

interface RunCmd {
    String TAG = "RunCmd";
    void run(Map<String, Object> map);
}
