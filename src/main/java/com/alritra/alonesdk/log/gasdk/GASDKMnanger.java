/*
 * Lazily builds one IGASDK from the SDK context, the client id and the game id, which is used as
 * both project id and game id; getGASDK builds it if needed before returning it.
 */
package com.alritra.alonesdk.log.gasdk;

import com.alritra.alonesdk.internal.config.Configs;
import com.barton.log.GASDKFactory;
import com.barton.log.builder.GAConfiguration;
import com.barton.log.ebarton.BaseUrl;
import com.barton.log.logapi.IGASDK;

/**
 * The GA tracker of the SDK's own events, built from the SDK settings on first use.
 */
public class GASDKMnanger {
    private static final GASDKMnanger INS = new GASDKMnanger();
    private IGASDK gasdk;

    public static GASDKMnanger getInstance() {
        return INS;
    }

    public static IGASDK getGASDK() {
        INS.init();
        return INS.gasdk;
    }

    /**
     * Being synchronized with the null check means concurrent first calls build the tracker only
     * once, and later calls return at once.
     */
    public synchronized void init() {
        if (gasdk != null) {
            return;
        }
        gasdk = GASDKFactory.createGASDK(new GAConfiguration.Builder()
                .withContext(Configs.ctx())
                .withBaseUrl(BaseUrl.INTERNAL)
                .withProjectId(Configs.string().getGameId())
                .withClientId(Configs.pkg().getClientId())
                .withGameId(Configs.string().getGameId())
                .build());
    }
}
