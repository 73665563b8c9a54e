package com.alritra.gamecenter.android.thirdSDK;

/**
 * For SDKs that take part in leaving the game and logging the account out.
 */
public interface SDKExit extends SDK {
    void exitGame();

    void logoutAccount();
}
