// Stand-in for the Vosk speech library (stubs/): no model is loaded; only the model folder is checked.
package org.vosk;

import java.io.File;
import java.io.IOException;

public class Model {
	public Model(String path) throws IOException {
		if (!new File(path).isDirectory()) {
			throw new IOException("Failed to create a model from " + path);
		}
	}

	public void close() {
	}
}
