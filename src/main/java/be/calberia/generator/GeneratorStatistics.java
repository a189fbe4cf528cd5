/*
 * Gathers elapsed-time samples per class name in one shared static map and logs, per key, the
 * average, count, total, minimum and maximum.
 */
package be.calberia.generator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class GeneratorStatistics {
	private static final Logger logger = LogManager.getLogger(GeneratorStatistics.class);
	public static Map<String, List<Long>> timings = new HashMap<String, List<Long>>();

	public static void addTiming(final String classname, final long timing) {
		// A new key starts with a one-element list, so no list in the map is empty.
		if (timings.containsKey(classname)) {
			timings.get(classname).add(timing);
		} else {
			final List<Long> t = new ArrayList<Long>();
			t.add(timing);
			timings.put(classname, t);
		}
	}

	public static void dump() {
		for (final String key : timings.keySet()) {
			final int count = timings.get(key).size();
			long total = 0;
			long max = Long.MIN_VALUE;
			long min = Long.MAX_VALUE;
			for (final Long t : timings.get(key)) {
				total += t;
				if (t > max) {
					max = t;
				}
				if (t < min) {
					min = t;
				}
			}
			// Integer division truncates: samples 3 and 4 give total 7 and average 3.
			final long average = total / count;
			logger.info("{} : average :{} count {} total {} min {} max {}", key, average, count, total, min, max);
		}
	}
}
