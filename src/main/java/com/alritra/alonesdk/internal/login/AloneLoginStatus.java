package com.alritra.alonesdk.internal.login;

import com.alritra.alonesdk.internal.config.AloneConfigImpl;
import com.alritra.alonesdk.internal.data.info.LoginInfo;
import com.alritra.alonesdk.internal.data.info.TokenInfo;
import com.alritra.alonesdk.internal.data.info.UserListInfo;
import com.alritra.alonesdk.internal.data.local.AloneLoginData;

import io.realm.Realm;

/**
 * The logged-in session: its login and token. Each login is also stored as the account's row, so
 * that it outlives the app.
 */
public class AloneLoginStatus {
    private static final AloneLoginStatus INS = new AloneLoginStatus();

    private volatile LoginInfo loginInfo;
    private volatile TokenInfo tokenInfo;

    public static AloneLoginStatus get() {
        return INS;
    }

    public String getUid() {
        return loginInfo != null ? loginInfo.userId : "";
    }

    public String getAuthCode() {
        return loginInfo != null ? loginInfo.authorCode : "";
    }

    public TokenInfo getTokenInfo() {
        return tokenInfo;
    }

    public LoginInfo getLoginInfo() {
        return loginInfo;
    }

    /**
     * Stores the account and takes it as the session; false when it could not be stored.
     */
    public boolean update(final LoginInfo info, final TokenInfo token) {
        if (info == null || token == null) {
            return false;
        }
        final String pkName = AloneConfigImpl.get().getPackageName();
        boolean stored = AloneLoginDataManager.get().execTransactionBlocking(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                AloneLoginData data = new AloneLoginData();
                data.setId(info.userId);
                data.setToken(token.token);
                data.setType(token.type);
                data.setAuto(token.auto);
                data.setPhone(info.mobile);
                data.setSnsInfo(info.snsId);
                data.setPkName(pkName);
                data.setPwd(info.userPwd);
                data.setName(info.userName);
                data.setTime(System.currentTimeMillis());
                realm.copyToRealmOrUpdate(data);
            }
        });
        if (stored) {
            loginInfo = info;
            tokenInfo = token;
        }
        return stored;
    }

    /** True when there is a list; the list is not kept. */
    public boolean updateUserList(UserListInfo info, TokenInfo token) {
        return info != null;
    }
}
