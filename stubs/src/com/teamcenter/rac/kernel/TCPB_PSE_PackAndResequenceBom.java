/* Stand-in for the host's server: the user service TCPB_PSE_PackAndResequenceBom(top line, lines, level, sort), which gives
 * the child lines of each of the lines new find numbers (bl_sequence_no) 10, 20, 30, ..., down to the level below the line
 * (0: all levels), in item id order when sort is 1, else in the order of their present find numbers (lines without one
 * last). Its report, a line "<line>: <old find number> -> <new find number>" for each renumbered line, goes into the Text
 * dataset PSE_RPBOM_<user id> (made the first time, its file replaced after), which it answers. */
package com.teamcenter.rac.kernel;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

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
		List<String> report = new ArrayList<String>();
		for (Object o : lines) {
			resequence(session, (TCComponentBOMLine) o, level == 0 ? Integer.MAX_VALUE : level, sort, report);
		}
		return report(session, report);
	}

	private static TCComponentDataset report(TCSession session, List<String> report) throws TCException {
		String name = "PSE_RPBOM_" + session.getUser().getUserId();
		TCComponentDatasetType type = (TCComponentDatasetType) session.getTypeComponent("Dataset");
		TCComponentDataset dataset = type.find(name);
		if (dataset == null) {
			dataset = type.create(name, "", "Text");
		} else {
			dataset.removeNamedReference("Text");
		}
		try {
			File file = new File(Files.createTempDirectory("resequence").toFile(), name + ".txt");
			Files.write(file.toPath(), report, StandardCharsets.UTF_8);
			dataset.setFiles(new String[] { file.getPath() }, new String[] { "Text" }, new String[] { "TEXT" }, new String[] { "Text" });
			file.delete();
			file.getParentFile().delete();
		} catch (IOException e) {
			throw new TCException(e);
		}
		return dataset;
	}

	private static void resequence(TCSession session, TCComponentBOMLine line, int depth, boolean sort,
			List<String> report) throws TCException {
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
			String findNo = String.valueOf(10 * (n + 1));
			report.add(children[order[n]] + ": " + children[order[n]].stored("bl_sequence_no") + " -> " + findNo);
			children[order[n]].put("bl_sequence_no", findNo);
			session.fireComponentEvent(new AIFComponentPropertyChangeEvent(children[order[n]]));
		}
		for (TCComponent c : children) {
			resequence(session, (TCComponentBOMLine) c, depth - 1, sort, report);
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
