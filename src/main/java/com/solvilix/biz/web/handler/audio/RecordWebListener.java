/*
 * Bridges a web page to native audio recording: URLs beginning with the hivoice start, cancel,
 * finish or volume_capability paths are claimed and dispatched by handleUrl. A start URL carries
 * JSON query parameters that become recorder, upload and evaluation options, and recording then
 * starts into a new .aac file once microphone permission is held. When the recorder reports a
 * finished file, it is uploaded through BaydnHelper and UniSoundUploadHelper on the io scheduler,
 * with results observed on the main thread. Every event reaches the page as a guarded call on
 * window.bayHivoiceRecorder. The processing flag and option fields are shared across calls, and
 * notifications need onAttach to have stored the page controller first.
 */
package com.solvilix.biz.web.handler.audio;

import dialog.TipDialog;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.solvilix.biz.common.utils.StorageUtils;
import com.solvilix.biz.web.handler.WebViewListenerAdapter;
import com.solvilix.biz.web.handler.audio.baydn.BaydnHelper;
import com.solvilix.biz.web.handler.audio.record.AudioRecorder;
import com.solvilix.biz.web.handler.audio.unisound.UniSoundUploadHelper;

import java.io.File;
import java.util.regex.Pattern;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import webpage.WebPageController;

import webhost.WebViewHost;

public class RecordWebListener extends WebViewListenerAdapter {

    private static final Pattern startPattern = Pattern.compile("^solvilix.native.app://hivoice/start");
    private static final Pattern cancelPattern = Pattern.compile("^solvilix.native.app://hivoice/cancel");
    private static final Pattern finishPattern = Pattern.compile("^solvilix.native.app://hivoice/finish");
    private static final Pattern volumePattern = Pattern.compile("^solvilix.native.app://hivoice/volume_capability");
    /**
     * Stored by onAttach; while it is null every notify method and requestRecordPermission return
     * without doing anything.
     */
    private WebPageController webView;
    private Activity activity;

    /**
     * Created by the first start and reused by later ones, so sampleRate and volume from later
     * options apply only after onDestroy has cleared it.
     */
    private AudioRecorder recorder;
    private AudioRecorder.RecorderOptions recorderOptions;
    private BaydnHelper.BaydnOption baydnOption;
    private UniSoundUploadHelper.UniSoundOption uniSoundOption;

    // 当前录音流程是否正在处理
    private boolean processing = false;

    protected RecordWebListener(WebViewHost host) {
        super(host);
        this.activity = host.getActivity();
    }

    /**
     * Each pattern is anchored with ^, so find matches only at the start of the URL, not when the
     * prefix appears deeper inside it.
     */
    @Override
    public boolean canHandleUrl(String url) {
        return startPattern.matcher(url).find()
                || cancelPattern.matcher(url).find()
                || finishPattern.matcher(url).find()
                || volumePattern.matcher(url).find();
    }

    @Override
    public void onAttach(WebPageController webView, @Nullable Bundle savedInstanceState) {
        super.onAttach(webView, savedInstanceState);
        this.webView = webView;
    }

    @Override
    public void onDestroy() {
        // A failing release is only logged; the recorder is still dropped so that a later start
        // builds a new one.
        if (recorder != null) {
            try {
                recorder.release();
            } catch (Exception e) {
                Log.e("RecordWebListener", "Release recorder failed", e);
            }
            recorder = null;
        }
        processing = false;
        // With the options cleared, a later start must send oss and hivoice again, or
        // handleStartUrl stops at its parameter check.
        recorderOptions = null;
        baydnOption = null;
        uniSoundOption = null;
        super.onDestroy();
    }

    @Override
    public boolean handleUrl(@Nullable String url) {
        if (url == null) {
            return false;
        }

        if (startPattern.matcher(url).find()) {
            handleStartUrl(url);
            return true;
        } else if (cancelPattern.matcher(url).find()) {
            // With no recorder, cancel does nothing and processing is left as it was, yet the URL
            // still counts as handled.
            if (recorder != null) {
                try {
                    recorder.cancel();
                } catch (Exception e) {
                    Log.e("RecordWebListener", "Cancel record failed", e);
                } finally {
                    processing = false;
                }
            }
            return true;
        } else if (finishPattern.matcher(url).find()) {
            if (recorder != null) {
                try {
                    // On success processing stays set; the listener's onRecordFinished or
                    // onRecordFailed clears it.
                    recorder.stop();
                } catch (Exception e) {
                    Log.e("RecordWebListener", "Stop record failed", e);
                    notifyRecordFailed("Stop record failed: " + e.getMessage());
                    processing = false;
                }
            }
            return true;
        } else if (volumePattern.matcher(url).find()) {
            notifyVolumeCapability();
            return true;
        }
        return false;
    }

    private void handleStartUrl(String url) {
        // A start that arrives while one is in progress is dropped before its options are parsed,
        // so it cannot overwrite the options in use.
        if (processing) {
            Log.w("RecordWebListener", "Already processing record start, ignore this call");
            return;
        }

        Uri uri = null;
        try {
            uri = Uri.parse(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If parsing throws, the options from an earlier start stay in place and may still pass
        // the check below.
        if (uri != null) {
            parseOptions(uri);
        }

        // 检查必要参数
        if (baydnOption == null || uniSoundOption == null) {
            return;
        }

        // 开始录音
        startRecording();
    }

    private void startRecording() {
        if (processing) {
            Log.w("RecordWebListener", "Already processing, ignore this call");
            return;
        }

        // Processing alone is not the only guard: a start is also refused while the reused
        // recorder reports that it is recording.
        if ((recorder != null && recorder.isRecording())) {
            // 正在录音, return
            Log.w("RecordWebListener", "Already recording, ignore this call");
            return;
        }

        // Set before the permission check and the start so that re-entry is blocked; every exit
        // below that does not start recording clears it again.
        processing = true;

        if (recorder == null) {
            // recorderOptions is non-null here, because the option check in handleStartUrl passes
            // only after parseOptions has run, and that sets it before the upload options.
            recorder = new AudioRecorder(recorderOptions.sampleRate);

            // 设置音量参数
            if (recorderOptions.volume != null) {
                recorder.setVolumeConfig(recorderOptions.volume);
            }

            recorder.setListener(new AudioRecorder.RecorderListener() {
                @Override
                public void onRecordFinished(String filePah) {
                    // Both uploads are only subscribed here and finish later, so processing is
                    // cleared before either result arrives and a new start can overlap them.
                    uploadToBaydn(filePah);
                    uploadToUniSound(filePah);
                    processing = false;
                }

                @Override
                public void onVolumeChanged(double volume) {
                    notifyVolume(volume);
                }

                @Override
                public void onRecordFailed(String message) {
                    notifyRecordFailed(message);
                    processing = false;
                }

                @Override
                public void onRecordStarted() {
                    notifyRecordStart();
                }
            });
        }

        // The recorder is already built at this point, so a denied start leaves it configured for
        // the next attempt; the page hears of the denial before the request or dialog appears.
        if (!hasRecordPermission()) {
            processing = false;
            notifyPermissionDenied();
            requestRecordPermission();
            return;
        }

        try {
            recorder.start(new File(newRecordFilePath()));
        } catch (Exception e) {
            processing = false;
            Log.e("RecordWebListener", "Start record failed", e);
            notifyRecordFailed("Start record failed: " + e.getMessage());
        }
    }

    private void uploadToBaydn(String filePath) {
        if (baydnOption == null) {
            // 上传参数缺失
            return;
        }

        BaydnHelper.uploadAudio(activity, baydnOption.mediaCode, new File(filePath))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onBaydnUploadResult, this::onBaydnUploadError);
    }

    private void onBaydnUploadResult(String url) {
        if (url != null) {
            notifyUploadSucceed(url);
        } else {
            notifyUploadFailed("get baydn url failed");
        }
    }

    private void onBaydnUploadError(Throwable e) {
        notifyUploadFailed(e.getMessage());
    }

    private void uploadToUniSound(String filePath) {
        if (uniSoundOption == null) {
            // 上传参数缺失
            return;
        }
        UniSoundUploadHelper.upload(activity, uniSoundOption.header, uniSoundOption.body, new File(filePath))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onUniSoundResult, this::onUniSoundError);
    }

    private void onUniSoundResult(String result) {
        if (result != null) {
            // Base64.DEFAULT wraps its output with line breaks; escapeJs turns them into \n so the
            // JavaScript string literal stays valid.
            notifyEvaluateSucceed(Base64.encodeToString(result.getBytes(), Base64.DEFAULT));
        } else {
            notifyEvaluateFailed("unisound result is null");
        }
    }

    private void onUniSoundError(Throwable e) {
        notifyEvaluateFailed(e.getMessage());
    }

    // 拼接进 JS 单引号字符串前转义
    private static String escapeJs(String value) {
        // A null value becomes the text null, which lands inside the quotes, so the page receives
        // the string 'null' rather than a JavaScript null.
        if (value == null) {
            return "null";
        }
        // Backslashes are doubled first so that the ones added by the later replacements are not
        // doubled again; for example a'b becomes a\'b.
        return value.replace("\\", "\\\\")
                .replace("'", "\\'")
                .replace("\n", "\\n")
                .replace("\r", "\\r");
    }

    private void notifyPermissionDenied() {
        if (webView == null) {
            return;
        }
        // Each event checks that the object and the method exist before calling, so a page without
        // the handler gets no script error.
        String event = "window.bayHivoiceRecorder&&window.bayHivoiceRecorder.onGrandPermissionFailed&&window.bayHivoiceRecorder.onGrandPermissionFailed()";
        webView.evaluateJavascript(event);
    }

    private void notifyRecordStart() {
        if (webView == null) {
            return;
        }
        String event = "window.bayHivoiceRecorder&&window.bayHivoiceRecorder.onRecordStart&&window.bayHivoiceRecorder.onRecordStart()";
        webView.evaluateJavascript(event);
    }

    private void notifyUploadFailed(String message) {
        if (webView == null) {
            return;
        }
        String event = "window.bayHivoiceRecorder&&window.bayHivoiceRecorder.onUploadFailed&&window.bayHivoiceRecorder.onUploadFailed('" + escapeJs(message) + "')";
        webView.evaluateJavascript(event);
    }

    private void notifyUploadSucceed(String url) {
        if (webView == null) {
            return;
        }
        String event = "window.bayHivoiceRecorder&&window.bayHivoiceRecorder.onUploadSucceed&&window.bayHivoiceRecorder.onUploadSucceed('" + escapeJs(url) + "')";
        webView.evaluateJavascript(event);
    }

    private void notifyEvaluateFailed(String message) {
        if (webView == null) {
            return;
        }
        String event = "window.bayHivoiceRecorder&&window.bayHivoiceRecorder.onEvaluateFailed&&window.bayHivoiceRecorder.onEvaluateFailed('" + escapeJs(message) + "')";
        webView.evaluateJavascript(event);
    }

    private void notifyEvaluateSucceed(String message) {
        if (webView == null) {
            return;
        }
        String event = "window.bayHivoiceRecorder&&window.bayHivoiceRecorder.onEvaluateSucceed&&window.bayHivoiceRecorder.onEvaluateSucceed('" + escapeJs(message) + "')";
        webView.evaluateJavascript(event);
    }

    private void notifyVolume(double dB) {
        if (webView == null) {
            return;
        }
        // The double is appended with Java's default formatting and without quotes, so 42.5 is
        // sent as onVolume(42.5).
        String event = "window.bayHivoiceRecorder&&window.bayHivoiceRecorder.onVolume&&window.bayHivoiceRecorder.onVolume(" + dB + ")";
        webView.evaluateJavascript(event);
    }

    private void notifyVolumeCapability() {
        if (webView == null) {
            return;
        }
        // Always reports true; nothing on the device is checked.
        String event = "window.bayHivoiceRecorder&&window.bayHivoiceRecorder.onVolumeCapability&&window.bayHivoiceRecorder.onVolumeCapability(true)";
        webView.evaluateJavascript(event);
    }

    private void notifyRecordFailed(String message) {
        if (webView == null) {
            return;
        }
        String event = "window.bayHivoiceRecorder && window.bayHivoiceRecorder.onRecordFailed && window.bayHivoiceRecorder.onRecordFailed('" + escapeJs(message) + "')";
        webView.evaluateJavascript(event);
    }

    private void parseOptions(Uri uri) {
        if (uri == null) {
            return;
        }

        // recorder options
        String recorderOptionsString = uri.getQueryParameter("recorder");
        // A missing parameter gives defaults, but malformed JSON keeps the value from before; a
        // JSON null, or malformed JSON with no value before, also gives defaults.
        if (recorderOptionsString == null) {
            // 未提供参数时使用默认值
            recorderOptions = new AudioRecorder.RecorderOptions();
        } else {
            try {
                recorderOptions = new Gson().fromJson(recorderOptionsString, AudioRecorder.RecorderOptions.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (recorderOptions == null) {
                recorderOptions = new AudioRecorder.RecorderOptions();
            }
        }

        // baydn options
        String ossOption = uri.getQueryParameter("oss");
        // Unlike the recorder options, a missing oss parameter does not reset baydnOption: the old
        // value stays and the page still gets a record-failed event. A JSON null sets it to null,
        // which stops the start.
        if (ossOption != null) {
            try {
                baydnOption = new Gson().fromJson(ossOption, BaydnHelper.BaydnOption.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // 缺少参数时通知 fe
            notifyRecordFailed("oss options is null");
        }

        // unisound options
        String hivoiceOption = uri.getQueryParameter("hivoice");
        // Same rules as for oss: a missing parameter only notifies, malformed JSON keeps the old
        // value, and a JSON null clears it.
        if (hivoiceOption != null) {
            try {
                uniSoundOption = new Gson().fromJson(hivoiceOption, UniSoundUploadHelper.UniSoundOption.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // 缺少参数时通知 fe
            notifyRecordFailed("unisound options is null");
        }
    }

    private void requestRecordPermission() {
        if (webView == null) {
            return;
        }

        // The explanation dialog is shown only for a non-empty message, and the system request
        // starts when its button is clicked; otherwise the request starts right away.
        if (recorderOptions != null && recorderOptions.permissionExplainMessage != null && !recorderOptions.permissionExplainMessage.isEmpty()) {
            TipDialog dialog = new TipDialog(activity);
            dialog.setTitleText(recorderOptions.permissionExplainTitle);
            dialog.setMessageText(recorderOptions.permissionExplainMessage);
            dialog.setButtonText("知道了");
            dialog.setOnButtonClickListener(new TipDialog.OnButtonClickListener() {
                @Override
                public void onButtonClick() {
                    // Both paths use request code 0x1000 and the result goes to the Activity; this
                    // class has no code that restarts recording after a grant.
                    ActivityCompat.requestPermissions(activity, new String[]{
                            Manifest.permission.RECORD_AUDIO,
                    }, 0x1000);
                }
            });
            dialog.show();
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{
                    Manifest.permission.RECORD_AUDIO,
            }, 0x1000);
        }

    }

    private static String newRecordFilePath() {
        // The directory comes from StorageUtils with the argument 8, and the file name is the
        // current epoch milliseconds plus .aac.
        return StorageUtils.getDirPath(8) + File.separator + System.currentTimeMillis() + ".aac";
    }

    private boolean hasRecordPermission() {
        // Checked against the Activity on each start, so a grant given between starts is picked up
        // by the next one.
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) ==
                PackageManager.PERMISSION_GRANTED;
    }
}
