// Stand-in for the Vosk speech library (stubs/): reads 16-bit PCM from the microphone through AudioRecord
// on its own thread, feeds it to the Recognizer, and delivers the result on the main thread when stopped
// or at the timeout.
package org.vosk.android;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import org.vosk.Recognizer;

import java.io.IOException;

public class SpeechService {
	private final Recognizer mRecognizer;
	private final AudioRecord mRecorder;
	private final int mBufferSize;
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	private volatile boolean mListening = false;
	private Thread mThread = null;

	public SpeechService(Recognizer recognizer, float sampleRate) throws IOException {
		mRecognizer = recognizer;
		mBufferSize = Math.round(sampleRate * 0.2f) * 2;
		mRecorder = new AudioRecord(MediaRecorder.AudioSource.VOICE_RECOGNITION, (int) sampleRate,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, mBufferSize);
		if (mRecorder.getState() != AudioRecord.STATE_INITIALIZED) {
			mRecorder.release();
			throw new IOException("Failed to open the microphone");
		}
	}

	public boolean startListening(RecognitionListener listener, int timeout) {
		if (mThread != null) {
			return false;
		}
		mListening = true;
		mThread = new Thread(() -> listen(listener, timeout));
		mThread.start();
		return true;
	}

	private void listen(RecognitionListener listener, int timeout) {
		// Vosk counts the timeout in samples read and takes -1 as none; this stub counts
		// wall-clock milliseconds, so a negative timeout ends at once.
		long end = System.currentTimeMillis() + timeout;
		byte[] buffer = new byte[mBufferSize];
		boolean timedOut = false;
		mRecorder.startRecording();
		while (mListening) {
			if (System.currentTimeMillis() >= end) {
				timedOut = true;
				break;
			}
			int len = mRecorder.read(buffer, 0, buffer.length);
			if (len < 0) {
				mMainHandler.post(() -> listener.onError(new IOException("Microphone read failed: " + len)));
				break;
			}
			// Vosk calls onResult or onPartialResult after each chunk; this stub never does.
			mRecognizer.acceptWaveForm(buffer, len);
		}
		mRecorder.stop();
		String result = mRecognizer.getFinalResult();
		mMainHandler.post(() -> listener.onFinalResult(result));
		if (timedOut) {
			mMainHandler.post(listener::onTimeout);
		}
	}

	public boolean stop() {
		if (mThread == null) {
			return false;
		}
		mListening = false;
		try {
			mThread.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		mThread = null;
		return true;
	}

	public void shutdown() {
		stop();
		mRecorder.release();
	}
}
