/*
 * Holds the settings as a single shared instance. Each getter loads the resource defaults on first
 * use, and setters override values at any time. A value set before loading is kept, because
 * loading fills only fields that are still null.
 */
package com.alritra.alonesdk.internal.config;

import android.content.Context;

import com.alritra.alonesdk.AloneConfig;
import com.alritra.alonesdk.internal.data.server.ApiUtil;
import com.alritra.gamesdk.R;

/**
 * The SDK settings. They come from the string resources (ty_appId, ty_clientId, ty_server_url,
 * push_server_url, bi_server_url), read at init or on first use, and the setters change them.
 */
public class AloneConfigImpl implements AloneConfig {
    private static final AloneConfigImpl INS = new AloneConfigImpl();

    private Context context;
    private boolean loaded;
    private String server;
    private String pushServer;
    private String appId;
    private String clientId;
    private String biLogServer;
    private boolean logEnable;
    private boolean biLogEnable = true;

    public static AloneConfigImpl get() {
        return INS;
    }

    public void init(Context ctx) {
        // Prefers the application context, so that an Activity is not the context held here.
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        load();
    }

    /**
     * Package-private: Configs.ctx reads it, and load uses that to find its context.
     */
    Context getContext() {
        return context;
    }

    /**
     * Synchronized and run at most once successfully. Without a context it returns and leaves
     * loaded false, so the next getter tries again.
     */
    private synchronized void load() {
        if (loaded) {
            return;
        }
        // Goes through Configs so that, before init, the context ThirdSDKManager holds can still
        // be used.
        Context ctx = Configs.ctx();
        if (ctx == null) {
            return;
        }
        loaded = true;
        // Example: after setAppId("x") before loading, appId stays "x" here and only the other
        // nulls are read from resources.
        if (server == null) server = ctx.getString(R.string.ty_server_url);
        if (pushServer == null) pushServer = ctx.getString(R.string.push_server_url);
        if (appId == null) appId = ctx.getString(R.string.ty_appId);
        if (clientId == null) clientId = ctx.getString(R.string.ty_clientId);
        if (biLogServer == null) biLogServer = ctx.getString(R.string.bi_server_url);
    }

    public String getPackageName() {
        // Does not call load, and needs Configs.ctx to be non-null.
        return Configs.ctx().getPackageName();
    }

    @Override
    public String getServer() {
        load();
        return server;
    }

    @Override
    public String getPushServer() {
        load();
        return pushServer;
    }

    @Override
    public String getAppId() {
        load();
        return appId;
    }

    @Override
    public String getClientId() {
        load();
        return clientId;
    }

    @Override
    public boolean isLogEnable() {
        // The log flags do not depend on resources, so they skip load.
        return logEnable;
    }

    @Override
    public void setLogEnable(boolean logEnable) {
        this.logEnable = logEnable;
    }

    @Override
    public void setServer(String server) {
        this.server = server;
        // Changing the main server, directly or through updateServer, is the only setter that also
        // calls ApiUtil.refresh.
        ApiUtil.refresh();
    }

    @Override
    public void setPushServer(String pushServer) {
        this.pushServer = pushServer;
    }

    @Override
    public void updateServer(String server) {
        setServer(server);
    }

    @Override
    public void setAppId(String appId) {
        this.appId = appId;
    }

    @Override
    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    @Override
    public boolean isBiLogEnable() {
        return biLogEnable;
    }

    /**
     * This flag defaults to true, unlike logEnable, which defaults to false.
     */
    @Override
    public void setBiLogEnable(boolean biLogEnable) {
        this.biLogEnable = biLogEnable;
    }

    @Override
    public String getBiLogServer() {
        load();
        return biLogServer;
    }

    @Override
    public void setBiLogServer(String biLogServer) {
        this.biLogServer = biLogServer;
    }
}
