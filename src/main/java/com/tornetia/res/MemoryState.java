/*
 * Immutable holder of free and total memory; both values are set only in the constructor and read
 * back through the two getters.
 */
package com.tornetia.res;

// 内存状态，单位 MB
public class MemoryState {
	private long m_leftMemory;
	private long m_totalMemory;

	public MemoryState(long leftMemory, long totalMemory) {
		m_leftMemory = leftMemory;
		m_totalMemory = totalMemory;
	}

	public long getLeftMemory() {
		return m_leftMemory;
	}

	public long getTotalMemory() {
		return m_totalMemory;
	}
}
