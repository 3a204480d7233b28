/*
 * Rates the device's GPU, CPU and memory as small level numbers, where 0 is the best level and -1
 * means unknown, and combines memory and CPU load into an overall score. A single shared instance
 * holds the Android context, a handler and the cached results. context must be assigned before any
 * getter is called: with a null context each getter returns a fresh object with default values and
 * caches nothing. GPU and static CPU ratings are computed once. CPU usage and memory figures are
 * refreshed on every call, and getOverallScore fills in any getter result that has not yet been
 * computed.
 */
package app.privatix;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;
import android.os.Handler;
import android.os.Process;
import android.util.DisplayMetrics;

import app.privatix.device.screen.ScreenMetrics;
import app.privatix.device.cpu.CpuStats;
import app.privatix.device.cpu.ProcessCpuMonitor;
import app.privatix.device.memory.MemoryStats;
import app.privatix.device.scoring.ScoreWeights;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class DevicePerformance {

	/**
	 * The instance is created when this holder class is first initialised, so every caller shares
	 * one object.
	 */
	public static class InstanceHolder {
		public static DevicePerformance instance = new DevicePerformance();
	}

	private DevicePerformance() {
	}

	public Context context;
	public Handler handler;
	public ScoreWeights scoreWeights;

	public volatile GpuInfo gpuInfo;
	public volatile MemoryInfo memoryInfo;
	public volatile MemoryStats memoryStats;
	public volatile CpuInfo cpuInfo;
	public volatile ProcessCpuMonitor cpuMonitor;
	public volatile OverallScore overallScore;

	public GpuInfo getGpuInfo() {
		if (null == context) {
			return new GpuInfo();
		}
		// The whole GPU result is cached, so later calls return the same object without reading
		// the configuration again.
		if (null == gpuInfo) {
			// the display metrics are read once and cached
			ScreenMetrics screenMetrics = ScreenMetrics.instance;
			if (null == screenMetrics) {
				DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
				screenMetrics = new ScreenMetrics();
				ScreenMetrics.instance = screenMetrics;
				screenMetrics.density = displayMetrics.density;
				screenMetrics.heightPixels = displayMetrics.heightPixels;
				screenMetrics.widthPixels = displayMetrics.widthPixels;
			}
			float density = screenMetrics.density;
			gpuInfo = new GpuInfo();
			int gl = 0;
			if (null != context) {
				float version;
				try {
					ActivityManager acm = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

					String glEsVersion = acm.getDeviceConfigurationInfo().getGlEsVersion();

					version = glEsVersion != null ? Float.parseFloat(glEsVersion) : 2;
				} catch (Throwable e) {
					e.printStackTrace();
					version = 2;
				}
				// OpenGL ES versions map to a raw rating. For example, version 3.1 gives 7, and
				// getPerformanceLevel(7, 8, 6) then returns 1.
				gl = version > 4f ? 10 : version >= 4.0f ? 9 : version >= 3.2f ? 8 : version >= 3.1f ? 7
						: version >= 3.0f ? 6 : version >= 2 ? 3 : 8;
			}
			gpuInfo.glScore = getPerformanceLevel(gl, 8, 6);
		}
		return gpuInfo;
	}



	public CpuInfo getCpuInfo() {
		if (null == context) {
			return new CpuInfo();
		}
		if (null == cpuInfo) {
			CpuStats cpuStats = new CpuStats();

			// Each core's max frequency comes from sysfs in kHz and is divided by 1,000,000 into
			// GHz. For example, 2400000 becomes 2.4.
			cpuStats.cores = Runtime.getRuntime().availableProcessors();
			if (cpuStats.cores > 0) {
				BufferedReader reader = null;
				FileReader fileReader = null;

				try {
					float[] freqs = new float[cpuStats.cores];
					float tmp = 0;
					for (int i = 0; i < cpuStats.cores; i++) {
						File file = new File("/sys/devices/system/cpu/cpu" + i + "/cpufreq/cpuinfo_max_freq");
						if (file.exists()) {
							fileReader = new FileReader(file);
							reader = new BufferedReader(fileReader);
							String line = reader.readLine();
							if (line != null) {
								long lv = Long.parseLong(line);
								float hz = (float) lv / 1000000;
								freqs[i] = hz;
								cpuStats.maxFreq = cpuStats.maxFreq < hz ? hz : cpuStats.maxFreq;
								cpuStats.minFreq = cpuStats.minFreq > hz ? hz : cpuStats.minFreq;
								tmp += hz;
							}
							try {
								fileReader.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
					// Integer division by 100 drops the fraction. For example, a 19.2 GHz total
					// over 8 cores gives round(240) / 100 = 2.
					cpuStats.avgMaxFreq = (int) (Math.round(tmp * 100 / cpuStats.cores)) / 100;
				} catch (Throwable e) {
					e.printStackTrace();
				} finally {
					if (fileReader != null) {
						try {
							fileReader.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (reader != null) {
						try {
							reader.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}

			// index of the first table entry the max frequency reaches, 9 when it reaches none
			int freq = 0;
			// Devices with 8 or more cores are compared against a different frequency table.
			float[] freqs = cpuStats.cores >= 8 ? cpuStats.coreFreqs : cpuStats.fallbackFreqs;
			for (; freq < freqs.length; freq++) {
				if (cpuStats.maxFreq >= freqs[freq]) {
					break;
				}
			}
			if (freq >= freqs.length) {
				freq = 9;
			}

			// A lower table index gives a higher frequency rating.
			int cpuFreq = 10 - freq;
			int core = cpuStats.cores >= 16 ? 10 : cpuStats.cores >= 8 ? 9 : cpuStats.cores >= 6 ? 8
					: cpuStats.cores >= 4 ? 6 : cpuStats.cores >= 2 ? 4 : 0;
			// Weights frequency at 60% and core count at 40%. For example, 8 cores give core = 9,
			// and with freq = 2, cpuFreq = 8, so the score is (int) 8.4 = 8 and the level is 0.
			cpuStats.score = (int) (cpuFreq * 0.6f + core * 0.4f);

			if (null == cpuMonitor) {
				// One monitor is created with this process's id and the shared handler, and is
				// kept across calls.
				cpuMonitor = new ProcessCpuMonitor(Process.myPid(), handler);
			}
			cpuInfo = new CpuInfo();

			cpuInfo.cpuScore = getPerformanceLevel(cpuStats.score, 8, 5);
		}
		// This part runs on every call, so the static rating stays cached while the usage is read
		// fresh from the monitor.
		ProcessCpuMonitor monitor = cpuMonitor;
		// waits until no update of the monitor's state is running
		monitor.stateLock.readLock().lock();
		monitor.stateLock.readLock().unlock();
		// cpuUsage is read under the monitor's usage read lock.
		monitor.usageLock.readLock().lock();
		float usage = monitor.cpuUsage;
		monitor.usageLock.readLock().unlock();
		cpuInfo.usage = usage;
		// Idle share is rated, so lower usage gives a better level. For example, 25% usage gives
		// 75, which passes 60 but not 90, so the level is 1.
		cpuInfo.usageScore = getPerformanceLevel((int) (100 - cpuInfo.usage), 90, 60, 20);

		return cpuInfo;
	}

	public MemoryInfo getMemoryInfo() {
		if (null == context) {
			return new MemoryInfo();
		}
		// The objects are created once but refilled on every call. If anything throws, the
		// previous values stay in place.
		if (null == memoryInfo) {
			memoryInfo = new MemoryInfo();
			memoryStats = new MemoryStats();
		}
		try {

			long[] systemMemoryInfo = memoryStats.systemMemoryInfo();

			memoryInfo.totalMemoryKb = systemMemoryInfo[0];
			long availMemKb = systemMemoryInfo[1];

			// max and used Java heap in KB
			long[] jvmMemoryInfo = {Runtime.getRuntime().maxMemory() >> 10,
					Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory() >> 10};
			long jvmUsed = jvmMemoryInfo[1];
			int jvmUsedPercent = jvmMemoryInfo[0] == 0 ? -1 : (int) (jvmUsed * 100d / jvmMemoryInfo[0]);

			// native heap size and used native heap in KB
			long[] nativeMemoryInfo = {Debug.getNativeHeapSize() >> 10,
					Debug.getNativeHeapAllocatedSize() >> 10};
			long nativeUsed = nativeMemoryInfo[1];
			int nativeUsedPercent = nativeMemoryInfo[0] == 0 ? -1 : (int) (nativeUsed * 100d / nativeMemoryInfo[0]);

			long[] processMemoryInfo = memoryStats.processMemoryInfo(context, Process.myPid());
			long proMem = processMemoryInfo[0];
			long nativeMem = processMemoryInfo[1];
			long javaMem = processMemoryInfo[2];
			// The thresholds are in KB: 5242880 KB is 5 GiB and 2621440 KB is 2.5 GiB. The total
			// is cast to int before comparison.
			memoryInfo.ramScore = getPerformanceLevel((int) memoryInfo.totalMemoryKb, 5242880, 2621440);

			// Free share of each heap is rated. For example, a Java heap 60% used gives 40, which
			// is level 2, and a native heap 30% used gives 70, which is level 0. The score is then
			// Math.round(2 / 2f) = 1.
			int jvmScore = getPerformanceLevel(100 - jvmUsedPercent, 70, 50, 30);
			int nativeScore = getPerformanceLevel(100 - nativeUsedPercent, 60, 40, 20);
			memoryInfo.score = Math.round((jvmScore + nativeScore) / 2f);

		} catch (Throwable e) {
			e.printStackTrace();
		}
		return memoryInfo;
	}

	// index of the first threshold the value reaches; thresholds.length when it reaches none
	public final int getPerformanceLevel(int value, int... thresholds) {
		if (-1 == value) {
			return -1;
		}
		int level = -1;
		for (int i = 0; i < thresholds.length; i++) {
			if (value >= thresholds[i]) {
				level = i;
				break;
			}
		}
		return level == -1 && value >= 0 ? thresholds.length : level;
	}

	/**
	 * The Info classes are inner classes, so each one holds a reference to the enclosing instance.
	 * Every score starts at -1 until it is computed.
	 */
	public class MemoryInfo {
		public long totalMemoryKb;
		public int score = -1;
		public int ramScore = -1;
	}

	public class CpuInfo {
		public float usage = -1;
		public int usageScore = -1;
		public int cpuScore = -1;
	}

	public class GpuInfo {
		public int glScore = -1;
	}

	public class OverallScore {
		public int score = -1;
	}

	public OverallScore getOverallScore() {
		if (null == context) {
			return new OverallScore();
		}
		// The first call averages the memory score and the CPU usage score equally. For example, 1
		// and 2 give round(1.5) = 2.
		if (null == overallScore) {
			overallScore = new OverallScore();

			if (null == memoryInfo) {
				getMemoryInfo();
			}
			if (null == cpuInfo) {
				getCpuInfo();
			}
			if (null == gpuInfo) {
				getGpuInfo();
			}

			overallScore.score = Math.round((memoryInfo.score + cpuInfo.usageScore) / 2f);

		} else {
			if (null == memoryInfo) {
				getMemoryInfo();
			}
			if (null == cpuInfo) {
				getCpuInfo();
			}
			if (null == gpuInfo) {
				getGpuInfo();
			}
			// Later calls reuse the same object but weight memory by 0.8 and CPU usage by 1.2. For
			// example, 1 and 2 give round((0.8 + 2.4) / 2) = 2.
			float memoryScore = (float) memoryInfo.score * 0.8f;
			float cpuScore = (float) cpuInfo.usageScore * 1.2f;
			overallScore.score = Math.round((memoryScore + cpuScore) / 2f);
		}
		return overallScore;
	}

}
