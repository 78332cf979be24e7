/*
 * Returns the bytes of heap the runtime has reserved minus its free bytes, or -1 if the lookup
 * throws.
 */
package com.android.lib.system;

public class Ram {

	public static long getUsedMemorySize() {
		long freeSize = -1;
		long totalSize = -1;
		long usedSize = -1;
		try {
			Runtime info = Runtime.getRuntime();
			freeSize = info.freeMemory();
			totalSize = info.totalMemory();
			usedSize = totalSize - freeSize;
			return usedSize;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return usedSize;
	}
	
}
