package com.solvilix.biz.web.handler.audio.record;

import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Records the microphone as AAC (ADTS) into a file and reports the level while it records. Created and called on
 * the main thread; the listener hears there too.
 */
public class AudioRecorder {

    public interface RecorderListener {
        void onRecordFinished(String filePath);

        void onVolumeChanged(double dB);

        void onRecordFailed(String message);

        void onRecordStarted();
    }

    /** The page's recorder options (JSON) */
    public static class RecorderOptions {
        public int sampleRate = 16000;
        public VolumeConfig volume;
        public String permissionExplainTitle;
        public String permissionExplainMessage;
    }

    public static class VolumeConfig {
        /** Milliseconds between level reports */
        public int interval = 100;
    }

    private final int sampleRate;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private VolumeConfig volumeConfig = new VolumeConfig();
    private RecorderListener listener;
    private MediaRecorder recorder;
    private File file;
    private FileOutputStream output;

    private final Runnable volumeTask = new Runnable() {
        @Override
        public void run() {
            if (recorder != null) {
                // Level against full scale, in dB: 0 is the loudest, silence is -Infinity.
                listener.onVolumeChanged(20 * Math.log10(recorder.getMaxAmplitude() / 32767.0));
                handler.postDelayed(this, volumeConfig.interval);
            }
        }
    };

    public AudioRecorder(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public void setVolumeConfig(VolumeConfig volumeConfig) {
        this.volumeConfig = volumeConfig;
    }

    public void setListener(RecorderListener listener) {
        this.listener = listener;
    }

    public boolean isRecording() {
        return recorder != null;
    }

    @SuppressWarnings("deprecation")
    public void start(File out) throws IOException {
        FileOutputStream stream = new FileOutputStream(out);
        MediaRecorder mediaRecorder = new MediaRecorder();
        try {
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mediaRecorder.setAudioSamplingRate(sampleRate);
            mediaRecorder.setAudioChannels(1);
            mediaRecorder.setOutputFile(stream.getFD());
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (IOException | RuntimeException e) {
            mediaRecorder.release();
            stream.close();
            out.delete();
            throw e;
        }
        recorder = mediaRecorder;
        file = out;
        output = stream;
        listener.onRecordStarted();
        handler.postDelayed(volumeTask, volumeConfig.interval);
    }

    /** Ends the take: onRecordFinished with the file, or onRecordFailed when nothing usable was recorded. */
    public void stop() {
        if (recorder == null) {
            return;
        }
        File out = file;
        String error = halt();
        if (error == null) {
            listener.onRecordFinished(out.getAbsolutePath());
        } else {
            out.delete();
            listener.onRecordFailed("Record failed: " + error);
        }
    }

    /** Drops the take without a callback. */
    public void cancel() {
        if (recorder != null) {
            File out = file;
            halt();
            out.delete();
        }
    }

    /** Frees the microphone; a take still running is dropped. */
    public void release() {
        cancel();
    }

    /** Stops and frees the recorder; null when the take ended well, else why not. */
    private String halt() {
        handler.removeCallbacks(volumeTask);
        try {
            recorder.stop();
            return null;
        } catch (RuntimeException e) {
            return String.valueOf(e.getMessage());
        } finally {
            recorder.release();
            recorder = null;
            try {
                output.close();
            } catch (IOException ignored) {
                // the recorder has written all it will
            }
        }
    }
}
