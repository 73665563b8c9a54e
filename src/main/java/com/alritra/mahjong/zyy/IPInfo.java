package com.alritra.mahjong.zyy;

/**
 * 服务器地址信息
 */
public class IPInfo {

    /**
     * Filled from the tcpsrv object of a login response; port and wsport stay 0 if absent.
     */
    public String ip;     //socket服务器ip地址
    public int port;      //socket服务器端口
    public int wsport;    // wss服务器端口
}
