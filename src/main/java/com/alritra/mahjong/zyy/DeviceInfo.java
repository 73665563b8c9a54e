/*
 * Serializable holder of device identity and network details, with public fields set directly and
 * no logic.
 */
package com.alritra.mahjong.zyy;

import java.io.Serializable;

public class DeviceInfo implements Serializable {

    public String DeviceId; //设备唯一id
    public String DeviceBrand;  //设备品牌
    public String DeviceModel; //设备型号
    public String DeviceSIM;   //运营商
    public String DeviceNetwork; //网络类型
    public String BILogId; //设备的BI标识
}
