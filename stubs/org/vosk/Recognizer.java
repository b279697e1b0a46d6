// Stand-in for the Vosk speech library (stubs/): with no model to decode speech, it takes the bytes it is
// fed as the UTF-8 text that was said, zero bytes (silence) dropped, and answers in Vosk's JSON form.
package org.vosk;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

public class Recognizer {
	private final ByteArrayOutputStream mHeard = new ByteArrayOutputStream();

	public Recognizer(Model model, float sampleRate) {
	}

	public synchronized void acceptWaveForm(byte[] data, int len) {
		for (int i = 0; i < len; i++) {
			if (data[i] != 0) {
				mHeard.write(data[i]);
			}
		}
	}

	public synchronized String getFinalResult() {
		String text = new String(mHeard.toByteArray(), StandardCharsets.UTF_8);
		mHeard.reset();
		return "{\"text\" : " + JSONObject.quote(text) + "}";
	}
}
