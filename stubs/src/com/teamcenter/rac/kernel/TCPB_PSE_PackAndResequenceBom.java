/* Stand-in for the host's server: the user service TCPB_PSE_PackAndResequenceBom(top line, lines, level, sort), which gives
 * the child lines of each of the lines new find numbers (bl_sequence_no) 10, 20, 30, ..., down to the level below the line
 * (0: all levels), in item id order when sort is 1, else in the order of their present find numbers (lines without one
 * last). It writes no report and answers null. */
package com.teamcenter.rac.kernel;

import java.util.Arrays;
import java.util.Comparator;

import com.teamcenter.rac.aif.kernel.AIFComponentPropertyChangeEvent;

public class TCPB_PSE_PackAndResequenceBom implements TCUserService.Function {

	public Object call(TCSession session, Object[] args) throws TCException {
		Object[] lines = (Object[]) args[1];
		int level = ((Integer) args[2]).intValue();
		boolean sort = ((Integer) args[3]).intValue() == 1;
		for (Object o : lines) {
			if (!(o instanceof TCComponentBOMLine)) {
				throw new TCException(o + " is not a BOM line");
			}
		}
		for (Object o : lines) {
			resequence(session, (TCComponentBOMLine) o, level == 0 ? Integer.MAX_VALUE : level, sort);
		}
		return null;
	}

	private static void resequence(TCSession session, TCComponentBOMLine line, int depth, boolean sort)
			throws TCException {
		if (depth <= 0) {
			return;
		}
		TCComponent[] children = line.getRelatedComponents("bl_child_lines");
		String[] ids = new String[children.length];
		Integer[] order = new Integer[children.length];
		for (int i = 0; i < children.length; i++) {
			ids[i] = itemId((TCComponentBOMLine) children[i]);
			order[i] = i;
		}
		Arrays.sort(order, sort ? Comparator.comparing((Integer i) -> ids[i])
				: Comparator.comparingLong((Integer i) -> number(children[i].stored("bl_sequence_no"))));
		for (int n = 0; n < order.length; n++) {
			children[order[n]].put("bl_sequence_no", String.valueOf(10 * (n + 1)));
			session.fireComponentEvent(new AIFComponentPropertyChangeEvent(children[order[n]]));
		}
		for (TCComponent c : children) {
			resequence(session, (TCComponentBOMLine) c, depth - 1, sort);
		}
	}

	private static String itemId(TCComponentBOMLine line) throws TCException {
		TCComponentItemRevision rev = line.getItemRevision();
		return rev == null ? "" : rev.getItem().stored("item_id");
	}

	/** A find number as a number; none, or one that is not a number, after all others. */
	private static long number(String findNo) {
		try {
			return Long.parseLong(findNo.trim());
		} catch (NumberFormatException e) {
			return Long.MAX_VALUE;
		}
	}
}
