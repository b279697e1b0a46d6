// Stand-in for the Vosk speech library (stubs/): the log level the game asks for.
package org.vosk;

public enum LogLevel {
	WARNINGS
}
