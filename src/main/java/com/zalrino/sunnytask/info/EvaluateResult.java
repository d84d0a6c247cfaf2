/*
 * Holds the per-line scores of a speech evaluation result.
 */
package com.zalrino.sunnytask.info;

import java.util.List;

/**
 * 口语评测结果（评测 SDK 返回的 JSON）：每一行一个分数。
 */
public class EvaluateResult {
	private List<Line> lines;

	public List<Line> getLines() {
		return lines;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("EvaluateResult [lines=");
		// A missing lines list prints as EvaluateResult [lines=]. Two lines scoring 80 and 90
		// print as EvaluateResult [lines=80.0 90.0 ].
		if (lines != null) {
			for (Line line : lines) {
				sb.append(line.score).append(' ');
			}
		}
		return sb.append(']').toString();
	}

	public static class Line {
		private float score;

		public float getScore() {
			return score;
		}
	}
}
