/*
 * Plain data holder for login settings: nested SdkInfo entries with force, label and name, plus
 * strings and flags, where snsIdVisible starts false and lotteries starts true.
 */
package com.alritra.alonesdk.internal.data.info;

import java.util.ArrayList;

/**
 * 配置信息
 */

public class LoginConfigInfo {

    public ArrayList<SdkInfo> sdks;
    public String forceLogin;
    public String tips;
    public boolean single;
    public boolean local;
    public boolean account;
    public boolean snsIdVisible = false;
    public boolean lotteries = true;


    public static class SdkInfo {

        public boolean force;
        public String label;
        public String name;

    }
}
