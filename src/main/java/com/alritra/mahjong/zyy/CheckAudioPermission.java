/*
 * Works out whether the app may record audio. getRecordState answers synchronously with a
 * CheckState ordinal, so reordering the enum changes the numbers callers get.
 * RequestRecordPermission answers asynchronously through PermissionsHelper and sends the
 * constant's name to Unity instead. On Android M and later the runtime permission check decides;
 * on older versions a real recording attempt decides.
 */
package com.alritra.mahjong.zyy;

import android.app.Activity;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Build;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

public class CheckAudioPermission {
    public enum CheckState {
        STATE_NO_PERMISSION,
        STATE_RECORDING,
        STATE_SUCCESS,
        STATE_NOT_ALLOW,
        STATE_DENY_ANY_TIME,
        STATE_REQUEST_SUCCESS,
        STATE_NEED_TO_REQUEST,
    }

    public static int audioSource = MediaRecorder.AudioSource.MIC;
    //录音的采样频率
    public static int sampleRateInHz = 44100;
    //录音的声道，立体声
    public static int channelConfig = AudioFormat.CHANNEL_IN_STEREO;
    //音频数据格式:PCM 16位每个样本。保证设备支持。PCM 8位每个样本。不一定能得到设备支持。
    public static int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
    //缓冲区字节大小
    public static int bufferSizeInBytes;

    /**
     * For example, on M and later this returns 2 for STATE_SUCCESS and 6 for
     * STATE_NEED_TO_REQUEST.
     */
    public static int getRecordState() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (PermissionsHelper.getInstance().CheckPermissons(PermissionsHelper.audioPermission) == PermissionsHelper.SUCCESS) {
                Log.e(" getRecord", "STATE_SUCCESS");
                return CheckState.STATE_SUCCESS.ordinal();
            }
            Log.e(" getRecord", "STATE_NEED_TO_REQUEST");
            return CheckState.STATE_NEED_TO_REQUEST.ordinal();
        }
        // The probe ignores the static settings above and records mono 16-bit PCM at 44100 Hz from
        // the default source, with a recorder buffer 100 times the minimum.
        int minBufferSize = AudioRecord.getMinBufferSize(44100, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.DEFAULT, 44100, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, minBufferSize * 100);
        short[] audioBuffer = new short[minBufferSize];
        // A start that throws counts as missing permission.
        try {
            audioRecord.startRecording();
        } catch (Exception e) {
            audioRecord.release();
            Log.e("CheckAudioPermission", "无法进入录音初始状态");
            return CheckState.STATE_NO_PERMISSION.ordinal();
        }

        // Not reaching the recording state after a start is reported as STATE_RECORDING; each exit
        // path releases the recorder before returning.
        if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            audioRecord.stop();
            audioRecord.release();
            Log.e("CheckAudioPermission", "录音机被占用");
            return CheckState.STATE_RECORDING.ordinal();
        } else {
            // One read of minBufferSize samples decides: a positive count means audio arrived,
            // while zero or a negative error code counts as no permission.
            int r = audioRecord.read(audioBuffer, 0, audioBuffer.length);
            if (r > 0) {
                audioRecord.stop();
                audioRecord.release();
                return CheckState.STATE_SUCCESS.ordinal();
            } else {
                audioRecord.stop();
                audioRecord.release();
                Log.e("CheckAudioPermission", "录音的结果为空");
                return CheckState.STATE_NO_PERMISSION.ordinal();
            }
        }
    }

    public static void RequestRecordPermission() {
        PermissionsHelper.getInstance().RequestPermissons(PermissionsHelper.audioPermission, new PermissionCallback() {
            @Override
            public void doCallback(Activity activity, String result) {
                CheckState returnValue = CheckState.STATE_SUCCESS;
                if(result == PermissionsHelper.SUCCESS)
                {
                    Log.e(" getRecord", "STATE_REQUEST_SUCCESS");
                    returnValue = CheckState.STATE_REQUEST_SUCCESS;
                }
                else if (result == PermissionsHelper.FAILED)
                {
                    Log.e(" getRecord", "FAILED");
                    returnValue = CheckState.STATE_NOT_ALLOW;
                }
                else
                {
                    Log.e("getRecord", "RUJECT_ANY_TIME");
                    returnValue = CheckState.STATE_DENY_ANY_TIME;
                }
                // Unity gets the enum name, e.g. "STATE_NOT_ALLOW"; any result other than SUCCESS
                // or FAILED becomes STATE_DENY_ANY_TIME.
                UnityPlayer.UnitySendMessage("TySDKListener", "NativeCallAudioPermission", returnValue.toString());

            }
        });
    }
}
