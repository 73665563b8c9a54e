/*
 * Bridges the game to the WeChat app through WeChat's OpenSDK for login, pay and share. Each
 * request gets a random transaction id and is sent with api.sendReq. The WeChat app's answer comes
 * back later through the static onResp, which pushes it into one shared subject, where ask waits
 * for the first answer with the same id. Login runs auth to get a code that getIdentity wraps; the
 * last successful auth is kept for getUserInfo until logout. Pay builds its request from the
 * order's charge data, and the three share methods fill a message that share sends.
 */
package com.alritra.gamecenter.android.third;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.alritra.alonesdk.internal.config.Configs;
import com.alritra.alonesdk.internal.data.info.OrderInfo;
import com.alritra.alonesdk.internal.data.info.TokenInfo;
import com.alritra.alonesdk.internal.data.server.Result;
import com.alritra.alonesdk.internal.event.ShareData;
import com.alritra.alonesdk.internal.exception.PayCancel;
import com.alritra.alonesdk.internal.exception.PayFailed;
import com.alritra.alonesdk.internal.login.AloneLoginReqManager;
import com.alritra.alonesdk.internal.pay.PayResult;
import com.alritra.alonesdk.internal.share.weChat.ShareResult;
import com.alritra.alonesdk.login.IdentityInfo;
import com.alritra.gamesdk.wechat.R;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.subjects.PublishSubject;
import rx.subjects.Subject;

/**
 * WeChat login, pay and share over WeChat's OpenSDK. Each request goes to the WeChat app, whose
 * answer comes back through the wxapi entry activities to onResp.
 */
public class WeChat {
    /**
     * This is static so that onResp, called from the entry activities with no WeChat object at
     * hand, reaches every waiting request; toSerialized lets answers arrive from any thread. A
     * PublishSubject keeps nothing, so an answer is seen only by subscribers present when it
     * arrives.
     */
    private static final Subject<BaseResp, BaseResp> answers = PublishSubject.<BaseResp>create().toSerialized();
    private final Application app;
    private final String appId;
    /**
     * Replaced on each connect, so the api in use is the one made with the latest context.
     */
    private IWXAPI api;
    /**
     * Set by each successful auth and cleared by logout; getUserInfo reuses it instead of starting
     * a new sign-in.
     */
    private SendAuth.Resp lastAuth;

    public WeChat(Application application) {
        app = application;
        appId = Configs.str(R.string.WXAPPID);
        connect(application);
    }

    /** Called by the wxapi entry activities with the WeChat app's answer. */
    public static void onResp(BaseResp resp) {
        answers.onNext(resp);
    }

    public void onActivityCreate(Activity activity) {
        connect(activity);
    }

    /** Links to the WeChat app, which is started from context. */
    private void connect(Context context) {
        api = WXAPIFactory.createWXAPI(context, appId, true);
        // registerApp makes the app id known to WeChat before any sendReq.
        api.registerApp(appId);
    }

    /** Sends req to WeChat and emits its answer; a request WeChat refuses ends in an error. */
    private Observable<BaseResp> ask(final BaseReq req) {
        // A fresh random id per call is what lets ask tell its own answer apart from answers to
        // other requests in flight.
        req.transaction = UUID.randomUUID().toString();
        // Nothing is sent until someone subscribes, and subscribeOn moves that subscription, and
        // so the sendReq call, to the main thread.
        return Observable.create(new Observable.OnSubscribe<BaseResp>() {
            @Override
            public void call(Subscriber<? super BaseResp> subscriber) {
                // The subscription to answers is made before sendReq, so an answer that arrives
                // quickly is not missed; first() ends the stream after the matching answer.
                answers.filter(new Func1<BaseResp, Boolean>() {
                    @Override
                    public Boolean call(BaseResp resp) {
                        return req.transaction.equals(resp.transaction);
                    }
                }).first().subscribe(subscriber);
                // When sendReq returns false, WeChat did not take the request, and the error ends
                // the wait at once.
                if (!api.sendReq(req)) {
                    subscriber.onError(new IllegalStateException("微信未能处理请求"));
                }
            }
        }).subscribeOn(AndroidSchedulers.mainThread());
    }

    /** A new WeChat sign-in; its auth code serves one login. */
    private Observable<SendAuth.Resp> auth() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = appId;
        return ask(req).map(new Func1<BaseResp, SendAuth.Resp>() {
            @Override
            public SendAuth.Resp call(BaseResp resp) {
                // Any errCode other than ERR_OK fails the stream, so no code reaches getIdentity
                // or getUserInfo.
                if (resp.errCode != BaseResp.ErrCode.ERR_OK) {
                    throw new IllegalStateException("微信授权失败 " + resp.errCode);
                }
                // Only successful answers are kept. The cast holds because the answer carries this
                // SendAuth request's transaction id.
                lastAuth = (SendAuth.Resp) resp;
                return lastAuth;
            }
        });
    }

    /**
     * Every call starts a new sign-in and puts the auth code in indentity, for getToken to send
     * on.
     */
    public Observable<IdentityInfo> getIdentity(String refresh) {
        return auth().map(new Func1<SendAuth.Resp, IdentityInfo>() {
            @Override
            public IdentityInfo call(SendAuth.Resp resp) {
                IdentityInfo identityInfo = new IdentityInfo();
                identityInfo.type = "wechat";
                identityInfo.snsType = "wx";
                identityInfo.indentity = resp.code;
                return identityInfo;
            }
        });
    }

    public Observable<Result<TokenInfo>> getToken(IdentityInfo identityInfo, HashMap<String, String> extras) {
        // The exchange of code for token is done by the shared login request manager; this class
        // only hands over the identity and extras.
        return AloneLoginReqManager.get().getToken4Sns(identityInfo, extras);
    }

    /** What WeChat told of its user at the last sign-in, or at a new one after a logout. */
    public Observable<HashMap<String, String>> getUserInfo() {
        // Reuses the last sign-in when there is one, so no WeChat screen shows. Before any login
        // or after logout, it runs a new auth, which also sets lastAuth.
        Observable<SendAuth.Resp> auth = lastAuth != null ? Observable.just(lastAuth) : auth();
        return auth.map(new Func1<SendAuth.Resp, HashMap<String, String>>() {
            @Override
            public HashMap<String, String> call(SendAuth.Resp resp) {
                HashMap<String, String> info = new HashMap<>();
                info.put("code", resp.code);
                info.put("lang", resp.lang);
                info.put("country", resp.country);
                return info;
            }
        });
    }

    public void logout() {
        // Only the kept sign-in is dropped; nothing is sent to WeChat.
        lastAuth = null;
    }

    public Observable<PayResult> pay(final String chargeType, final OrderInfo orderInfo) {
        // chargeData must hold the prepay fields. Each maps to a PayReq field, and a missing key
        // becomes an empty string through optString.
        JSONObject data = orderInfo.chargeData;
        // Without charge data no request is sent, and the stream fails at once.
        if (data == null) {
            return Observable.error(new NullPointerException("微信支付参数异常"));
        }
        PayReq req = new PayReq();
        req.appId = data.optString("appid");
        req.partnerId = data.optString("partnerid");
        req.prepayId = data.optString("prepayid");
        req.packageValue = data.optString("package");
        req.nonceStr = data.optString("noncestr");
        req.timeStamp = data.optString("timestamp");
        req.sign = data.optString("sign");
        req.extData = orderInfo.platformOrderId;
        return ask(req).flatMap(new Func1<BaseResp, Observable<PayResult>>() {
            @Override
            public Observable<PayResult> call(BaseResp resp) {
                // ERR_OK gives a result built from the order. A user cancel becomes PayCancel, and
                // any other code becomes PayFailed, each carrying the platform order id and charge
                // type.
                if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                    return Observable.just(PayResult.fromOrdeInfo(orderInfo));
                }
                if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                    return Observable.error(new PayCancel(orderInfo.platformOrderId, chargeType, "用户取消了支付"));
                }
                return Observable.error(new PayFailed(orderInfo.platformOrderId, chargeType, "支付失败 " + resp.errCode));
            }
        });
    }

    public Observable<ShareResult> shareUrl(ShareData shareData) {
        WXWebpageObject page = new WXWebpageObject();
        // The extras must hold a String under url; a missing key gives null.
        page.webpageUrl = (String) shareData.extras.get("url");
        return share(shareData, page, thumb(shareData.extras));
    }

    public Observable<ShareResult> sharePic(ShareData shareData) {
        WXImageObject image = new WXImageObject();
        image.imagePath = (String) shareData.extras.get("path");
        // For an image share, the thumbnail is the shared picture itself, decoded from the same
        // path.
        return share(shareData, image, BitmapFactory.decodeFile(image.imagePath));
    }

    public Observable<ShareResult> shareApplets(ShareData shareData) {
        WXMiniProgramObject program = new WXMiniProgramObject();
        program.webpageUrl = (String) shareData.extras.get("url");
        program.userName = (String) shareData.extras.get("userName");
        program.path = (String) shareData.extras.get("path");
        return share(shareData, program, thumb(shareData.extras));
    }

    /** The thumbnail of a share: the file picResPath, else the resource picRes. */
    private Bitmap thumb(Map extras) {
        // A non-empty picResPath wins over picRes; with neither, thumb is null and the message
        // goes out without a thumbnail.
        String path = (String) extras.get("picResPath");
        if (!TextUtils.isEmpty(path)) {
            return BitmapFactory.decodeFile(path);
        }
        Object res = extras.get("picRes");
        // picRes must be an Integer resource id, or the cast throws.
        return res == null ? null : BitmapFactory.decodeResource(app.getResources(), (Integer) res);
    }

    private Observable<ShareResult> share(final ShareData shareData, WXMediaMessage.IMediaObject object, Bitmap thumb) {
        WXMediaMessage message = new WXMediaMessage(object);
        message.title = shareData.title;
        message.description = shareData.desc;
        if (thumb != null) {
            // The thumbnail is scaled to exactly 150x150, so a non-square picture is stretched.
            message.setThumbImage(Bitmap.createScaledBitmap(thumb, 150, 150, true));
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = message;
        Object scene = shareData.extras.get("scene");
        // scene defaults to WXSceneSession, a chat, when extras have none; otherwise it must be an
        // Integer.
        req.scene = scene == null ? SendMessageToWX.Req.WXSceneSession : (Integer) scene;
        return ask(req).map(new Func1<BaseResp, ShareResult>() {
            @Override
            public ShareResult call(BaseResp resp) {
                ShareResult result = new ShareResult();
                // A failed or cancelled share still emits a result, with status false, rather than
                // an error; only a refused sendReq errors.
                result.status = resp.errCode == BaseResp.ErrCode.ERR_OK;
                result.type = shareData.type;
                return result;
            }
        });
    }
}
