// Stand-in for the Vosk speech library (stubs/): no native recognizer is loaded here, so there is no
// native log to set a level for.
package org.vosk;

public class LibVosk {
	public static void setLogLevel(LogLevel level) {
	}
}
