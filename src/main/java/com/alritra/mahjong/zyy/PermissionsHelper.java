/*
 * Checks and requests Android runtime permissions for a fixed set of dangerous permissions, and
 * reports the outcome as the string codes "1", "0" and "-1". One shared instance is bound to the
 * main activity through Init, which must come before any check, because with no activity the
 * checks report a permanent denial. Each Permissions constant finds its manifest name and AppOps
 * op string by using its ordinal as an index into mPermissionList. RequestPermissons either
 * answers its callback at once or, when the system dialog is shown, keeps the callback until the
 * activity passes the dialog's result to onRequestPermissionsResult.
 */
package com.alritra.mahjong.zyy;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public class PermissionsHelper {
    /**
     * These are the internal status codes. Callers see the strings below instead: PER_ALLOW
     * becomes SUCCESS, PER_DENY becomes FAILED and PER_DENY_ANY_TIME becomes RUJECT_ANY_TIME.
     */
    public static final int PER_DENY_ANY_TIME = 0; // 拒绝并且不再询问的状态
    public static final int PER_DENY = 1; // 禁止状态（应该跳系统页面去打开）
    public static final int PER_ALLOW = 2;// 允许状态

    /**
     * The system dialog is opened with this request code, and onRequestPermissionsResult acts only
     * on results that carry the same value.
     */
    public static final int requestPermissionsCode = 1010;

    /**
     * These strings are returned by CheckPermissons and passed to PermissionCallback.doCallback.
     */
    public static final String RUJECT_ANY_TIME = "-1";
    public static final String SUCCESS = "1";
    public static final String FAILED = "0";

    // 下标与 Permissions 枚举的顺序一一对应
    private static List<PermissionType> mPermissionList = new ArrayList<PermissionType>()
    {{
        // Lookups call get(item.ordinal()), so a new enum constant needs its entry at the same
        // position here; otherwise it picks up another permission's names or runs past the end of
        // the list.
        add(new PermissionType("android.permission.READ_CALENDAR", "android:read_calendar"));
        add(new PermissionType("android.permission.WRITE_CALENDAR", "android:write_calendar"));
        add(new PermissionType("android.permission.CAMERA", "android:camera"));
        add(new PermissionType("android.permission.READ_CONTACTS", "android:read_contacts"));
        add(new PermissionType("android.permission.WRITE_CONTACTS", "android:write_contacts"));
        add(new PermissionType("android.permission.ACCESS_FINE_LOCATION", "android:fine_location"));
        add(new PermissionType("android.permission.ACCESS_COARSE_LOCATION", "android:coarse_location"));
        add(new PermissionType("android.permission.RECORD_AUDIO", "android:record_audio"));
        add(new PermissionType("android.permission.READ_PHONE_STATE", "android:read_phone_state"));
        add(new PermissionType("android.permission.CALL_PHONE", "android:call_phone"));
        add(new PermissionType("android.permission.READ_CALL_LOG", "android:read_call_log"));
        add(new PermissionType("android.permission.WRITE_CALL_LOG", "android:write_call_log"));
        add(new PermissionType("com.android.voicemail.permission.ADD_VOICEMAIL", "android:add_voicemail"));
        add(new PermissionType("android.permission.USE_SIP", "android:use_sip"));
        add(new PermissionType("android.permission.PROCESS_OUTGOING_CALLS", "android:process_outgoing_calls"));
        add(new PermissionType("android.permission.BODY_SENSORS", "android:body_sensors"));
        add(new PermissionType("android.permission.SEND_SMS", "android:send_sms"));
        add(new PermissionType("android.permission.RECEIVE_SMS", "android:receive_sms"));
        add(new PermissionType("android.permission.READ_SMS", "android:read_sms"));
        add(new PermissionType("android.permission.RECEIVE_WAP_PUSH", "android:receive_wap_push"));
        add(new PermissionType("android.permission.RECEIVE_MMS", "android:receive_mms"));
        add(new PermissionType("android.permission.READ_EXTERNAL_STORAGE", "android:read_external_storage"));
        add(new PermissionType("android.permission.WRITE_EXTERNAL_STORAGE", "android:write_external_storage"));
    }};

    private static PermissionsHelper mInstance = null;
    private MainActivity mActivity;
    /**
     * Holds the callback of the latest request that opened the system dialog, and each later
     * request of that kind replaces it.
     */
    private PermissionCallback mRequestCallback = null;

    /**
     * These are preset lists for callers; ordinals 21, 22 and 8 index the two storage entries and
     * the phone-state entry of mPermissionList.
     */
    public static Permissions[] ReqPerlist= {Permissions.READ_EXTERNAL_STORAGE,
                                    Permissions.WRITE_EXTERNAL_STORAGE,
                                    Permissions.READ_PHONE_STATE};


    public static Permissions[] audioPermission= {Permissions.RECORD_AUDIO};

    /**
     * Creates the shared instance on the first call; every later call returns that same object.
     */
    public static PermissionsHelper getInstance() {
        if (null == mInstance) {
            mInstance = new PermissionsHelper();
        }
        return mInstance;
    }

    /**
     * Must be called before any check or request, because while mActivity is null,
     * checkSinglePermission and requestPermissions return PER_DENY_ANY_TIME.
     */
    public void Init(MainActivity activity) {
        mActivity = activity;
    }

    public enum Permissions { // 权限标识
        // Dangerous permissions
        READ_CALENDAR, WRITE_CALENDAR,
        CAMERA,
        READ_CONTACTS, WRITE_CONTACTS,
        ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION,
        RECORD_AUDIO,
        READ_PHONE_STATE, CALL_PHONE, READ_CALL_LOG, WRITE_CALL_LOG,
        ADD_VOICEMAIL, USE_SIP, PROCESS_OUTGOING_CALLS,
        BODY_SENSORS,
        SEND_SMS, RECEIVE_SMS, READ_SMS, RECEIVE_WAP_PUSH, RECEIVE_MMS,
        READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE
    }

    /**
     * When no dialog is needed, requestCallback is answered at once. PER_DENY means the system
     * dialog was opened, so the callback is stored and called later from
     * onRequestPermissionsResult; if it is null, null is stored and no report follows. Below
     * Android 6.0, with an activity set, requestPermissions returns PER_ALLOW, so the callback
     * receives "1" at once.
     */
    public void RequestPermissons(Permissions[] perlist,PermissionCallback requestCallback) {
        int status = requestPermissions(perlist);  // 需要弹框申请时，结果在 onRequestPermissionsResult 中回调

        if (status == PER_DENY_ANY_TIME) {        // 永远拒绝--由上层判断是否转到设置页面
            if (requestCallback != null) {
                requestCallback.doCallback(mActivity, RUJECT_ANY_TIME);
            }
        } else if (status == PER_ALLOW) {           // 同意状态（申明的权限都有了）
            if (requestCallback != null) {
                requestCallback.doCallback(mActivity, SUCCESS);
            }
        } else {
            mRequestCallback = requestCallback;
        }
    }

    /**
     * Returns the status of one permission, chosen by its list index. Below Android 4.4 nothing is
     * checked and the result is PER_ALLOW. From 4.4 up to 6.0 only the AppOps mode decides the
     * result. From 6.0 on, the runtime grant is checked first and the AppOps mode second.
     */
    private int checkSinglePermission(int permissionIndex) {
        int checkStatus = PER_ALLOW;
        Log.e("requestPermissions", "-1-("+Integer.toString(permissionIndex)+")");
        if (mActivity == null) {
            return PER_DENY_ANY_TIME;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { // 安卓4.4 才有 AppOpsManager
            AppOpsManager manager = null;
            try {
                manager = (AppOpsManager) mActivity.getSystemService(Context.APP_OPS_SERVICE);
                // 获取当前手机授予我们app的权限
                int checkOP = manager.checkOp(mPermissionList.get(permissionIndex).AppOpsManagerString, Process.myUid(), mActivity.getPackageName());
                Log.e("requestPermissions", "AppOpsManager checkOp:"+Integer.toString(checkOP));

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    // 6.0 以下只看 AppOps 的结果
                    if (checkOP != AppOpsManager.MODE_ALLOWED) {
                        return PER_DENY_ANY_TIME;
                    }
                } else {
                    Log.e("requestPermissions", "-2-");
                    if (ContextCompat.checkSelfPermission(mActivity, mPermissionList.get(permissionIndex).ManifestString) != PackageManager.PERMISSION_GRANTED) { // 该权限尚未授予
                        Log.e("requestPermissions", "-3-");
                        boolean show = ActivityCompat.shouldShowRequestPermissionRationale(mActivity, mPermissionList.get(permissionIndex).ManifestString);
                        Log.e("requestPermissions", "shouldShowRequestPermissionRationale:"+String.valueOf(show));
                        // When no rationale is to be shown, an op that AppOps reports as
                        // MODE_IGNORED counts as "don't ask again". Other modes, and a permission
                        // whose rationale is to be shown, return PER_DENY, so the caller may ask
                        // again.
                        if (show == false) {
                            Log.e("requestPermissions", "-4-");
                            if (checkOP == AppOpsManager.MODE_IGNORED) {
                                return PER_DENY_ANY_TIME; // 永远拒绝
                            } else {
                                return PER_DENY;           // 禁止
                            }
                        } else {
                            return PER_DENY;
                        }
                    } else {
                        Log.e("requestPermissions", "-5-");
                        // A runtime grant alone is not enough here: any AppOps mode other than
                        // MODE_ALLOWED lowers the result to PER_DENY_ANY_TIME.
                        if (checkOP != AppOpsManager.MODE_ALLOWED) {
                            Log.e("requestPermissions", "-6-");
                            checkStatus = PER_DENY_ANY_TIME; // 手机设置中禁止什么的情况
                        }
                        Log.e("requestPermissions", "-7-");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Log.e("requestPermissions", "-9-");
       return checkStatus;
    }

    /**
     * From Android 6.0 on, this checks the runtime grant of each listed permission; below 6.0 it
     * returns PER_ALLOW without checking. If any permission is missing, it opens the system dialog
     * for the whole list, including ones already granted, and returns PER_DENY so that the answer
     * arrives later. If all are granted, the result is PER_ALLOW, unless an AppOps mode is not
     * MODE_ALLOWED, which gives PER_DENY_ANY_TIME. Any exception also gives PER_DENY_ANY_TIME. For
     * example, ReqPerlist resolves to indices 21, 22 and 8, which produce a request array of three
     * names.
     */
    protected int requestPermissions(Permissions[] perlist) // 请求权限
    {
        int checkStatus = PER_ALLOW;

        if (mActivity == null) {
            return PER_DENY_ANY_TIME;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                boolean  needRequest = false;
                ArrayList<String> mNeedRequestPermissionList = new ArrayList<String>();  //拿给申请方法申请的权限
                ArrayList<Integer> mNeedIndex = new ArrayList<Integer>();                //for循环检测用的index

                // An empty perlist leaves needRequest false and the AppOps loop with nothing to
                // check, so the result is PER_ALLOW.
                for(Permissions item : perlist) {
                    int per_index = item.ordinal();
                    String per_each = mPermissionList.get(per_index).ManifestString;

                    mNeedIndex.add(per_index);
                    mNeedRequestPermissionList.add(per_each);
                    Log.e("requestPermissions", "permission: " + per_each);

                    if (ContextCompat.checkSelfPermission(mActivity, per_each)!= PackageManager.PERMISSION_GRANTED) {
                        Log.e("requestPermissions", "the permission is deny: " + per_each);
                        needRequest = true;
                    }
                }

                // Copies the names, in perlist order, into the String[] that
                // ActivityCompat.requestPermissions takes.
                String[] requestArray = new String[mNeedRequestPermissionList.size()];
                for(int i = 0; i < mNeedRequestPermissionList.size(); i++) {
                    requestArray[i] = mNeedRequestPermissionList.get(i);
                }

                if(needRequest) {
                    Log.e("requestPermissions","ActivityCompat.requestPermissions");
                    ActivityCompat.requestPermissions(mActivity, requestArray, requestPermissionsCode);
                    return PER_DENY;
                }
                else {
                    AppOpsManager manager = (AppOpsManager) mActivity.getSystemService(Context.APP_OPS_SERVICE);
                    // 获取当前手机授予我们app的权限
                    int checkOP;

                    // Stops at the first op that is not MODE_ALLOWED, so the remaining permissions
                    // are not looked at.
                    for(Integer item : mNeedIndex){
                        checkOP = manager.checkOp(mPermissionList.get(item).AppOpsManagerString, Process.myUid(), mActivity.getPackageName());
                        Log.e("requestPermissions", "-6- checkOP:"+Integer.toString(checkOP));
                        if (checkOP != AppOpsManager.MODE_ALLOWED) {
                            checkStatus = PER_DENY_ANY_TIME; // 手机设置中禁止什么的情况
                            break;
                        }
                    }
                    Log.e("requestPermissions","-8-");
                }
            }catch (Exception e) {
                checkStatus = PER_DENY_ANY_TIME;
                Log.e("requestPermissions",e.toString());
            }

        }
        Log.e("requestPermissions","-9-");

        return checkStatus;
    }

    /**
     * Checks without asking the user and turns the first failing status into its string code; an
     * empty perList gives SUCCESS.
     */
    public String CheckPermissons(Permissions[] perList) {
        String checkStatus = SUCCESS;

        int state = _checkPermissons(perList);

        if (state == PER_ALLOW) {
            checkStatus = SUCCESS;
        } else if (state == PER_DENY) {
            checkStatus = FAILED;
        } else if (state == PER_DENY_ANY_TIME) { // 只要有一项拒绝之后就当作不再询问
            checkStatus = RUJECT_ANY_TIME;
        } else {
            checkStatus = SUCCESS;
        }

        return checkStatus;
    }

    /**
     * Walks the list in order and returns the first PER_DENY or PER_DENY_ANY_TIME it finds, or
     * PER_ALLOW if all pass. For example, with ReqPerlist where storage is granted but phone state
     * is not, indices 21 and 22 pass and index 8 decides the result.
     */
    private int _checkPermissons(Permissions[] perList) {
        int checkStatus = PER_ALLOW;
       for (Permissions item:perList) {
           int index = item.ordinal();
           checkStatus = checkSinglePermission(index); // 检测单条信息
           if (checkStatus == PER_DENY_ANY_TIME || PER_DENY == checkStatus) { //有一个权限没有授予，就返回该状态
               break;
           }
       }
        return checkStatus;
    }

    /**
     * The activity must call this with the system's result, and only requestPermissionsCode is
     * handled. With non-empty arrays and any PERMISSION_DENIED entry, the report is "-1" if some
     * listed permission no longer shows a rationale, and "0" otherwise; when every entry is
     * granted, the report is "1". Null or empty arrays report "0". Nothing is reported if no
     * callback is stored.
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case requestPermissionsCode:
                if (null != grantResults && grantResults.length != 0 && null != permissions && permissions.length != 0) {
                    Log.e("requestPermissions","onRequestPermissionsResult 1");
                    boolean isHasAllPermission = true;
                    for (int i = 0; i < grantResults.length; i++) {
                        Log.e("requestPermissions","onRequestPermissionsResult 2");
                        if (grantResults[i] == PackageManager.PERMISSION_DENIED) { // 暂未授权
                            Log.e("requestPermissions","onRequestPermissionsResult 3");
                            isHasAllPermission = false;
                            break;
                        }
                    }

                    if (null != mRequestCallback) {
                        if (!isHasAllPermission) {
                            boolean isAnyOther = false;
                            for (int j = 0; j < permissions.length; j++) { // 若有拒绝并且关闭了询问框的
                                if (!ActivityCompat.shouldShowRequestPermissionRationale(mActivity, permissions[j])) { // 勾选了不再询问时返回false
                                    Log.e("PermissionsHelper", "handle:RUJECT_ANY_TIME");
                                    // Reports once and leaves the loop at the first permission
                                    // without a rationale, which also skips the FAILED report
                                    // below.
                                    mRequestCallback.doCallback(mActivity, PermissionsHelper.RUJECT_ANY_TIME);
                                    isAnyOther = true;
                                    break;
                                }
                            }
                            if (!isAnyOther) {
                                mRequestCallback.doCallback(mActivity, PermissionsHelper.FAILED);

                            }
                        } else { // 授权已经通过的话
                            mRequestCallback.doCallback(mActivity, PermissionsHelper.SUCCESS);
                        }
                    }
                } else { // 授权失败，可以进行重新授权
                    if (null != mRequestCallback) {
                        mRequestCallback.doCallback(mActivity, PermissionsHelper.FAILED);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Pairs a manifest permission name with its AppOps op string. checkSinglePermission uses both,
     * and requestPermissions uses the op string only once all permissions are granted.
     */
    public static class PermissionType { // 权限类型
        PermissionType(String permission, String code) {
            ManifestString = permission;
            AppOpsManagerString = code;
        }

        String ManifestString;
        String AppOpsManagerString;
    }
}
