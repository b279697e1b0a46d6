// Stand-in for the Vosk speech library (stubs/): the listener the game passes to SpeechService.
package org.vosk.android;

public interface RecognitionListener {
	void onPartialResult(String hypothesis);

	void onResult(String hypothesis);

	void onFinalResult(String hypothesis);

	void onError(Exception exception);

	void onTimeout();
}
