package com.ralbetec.jalnoren.ad.strategy.tracking;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

/**
 * Reads the CPU's top clock from the kernel's cpufreq files.
 */
public class CpuInfo {
    private static final String CPU_DIR = "/sys/devices/system/cpu/";

    /**
     * Highest cpuinfo_max_freq over all cores, in kHz; 0 when none can be read.
     */
    public static long getMaxCpuFrequency() {
        long max = 0;
        File[] cpus = new File(CPU_DIR).listFiles();
        if (cpus == null) {
            return 0;
        }
        for (File cpu : cpus) {
            if (!cpu.getName().matches("cpu[0-9]+")) {
                continue;
            }
            File freqFile = new File(cpu, "cpufreq/cpuinfo_max_freq");
            try (BufferedReader reader = new BufferedReader(new FileReader(freqFile))) {
                String line = reader.readLine();
                if (line != null) {
                    max = Math.max(max, Long.parseLong(line.trim()));
                }
            } catch (Exception e) {
                // Core without a readable frequency: skipped.
            }
        }
        return max;
    }
}
