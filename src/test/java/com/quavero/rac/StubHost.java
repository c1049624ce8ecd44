package com.quavero.rac;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Predicate;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import com.teamcenter.rac.aif.Launcher;
import com.teamcenter.rac.kernel.TCSession;

/** Starts the host stand-in on a copy of the sample data, and works dialogs as a user would. */
public class StubHost {

	/** The data file of the last start. */
	public static File dataFile;

	/**
	 * Closes the windows an earlier test left open, copies stubs/data to a new folder and starts the
	 * launcher on it, without showing the desktop.
	 */
	public static TCSession start() throws Exception {
		System.setProperty("stub.headless", "true");
		SwingUtilities.invokeAndWait(() -> {
			for (Window w : Window.getWindows()) {
				w.dispose();
			}
		});
		Path dir = Files.createTempDirectory("plm");
		try (Stream<Path> files = Files.walk(new File("stubs/data").toPath())) {
			for (Path p : (Iterable<Path>) files::iterator) {
				Path to = dir.resolve(new File("stubs/data").toPath().relativize(p).toString());
				if (Files.isDirectory(p)) {
					Files.createDirectories(to);
				} else {
					Files.copy(p, to);
				}
			}
		}
		dataFile = dir.resolve("sample.xml").toFile();
		return Launcher.start(dataFile);
	}

	/** Writes the model back and reads the data file's text. */
	public static String savedData() throws Exception {
		Launcher.getSession().close();
		return new String(Files.readAllBytes(dataFile.toPath()), "UTF-8");
	}

	/**
	 * Waits on a thread of its own for a shown window that holds a button whose text or action
	 * command is the given one, lets the work do what it must with that window, then presses the button.
	 */
	public static Thread clickWhenShown(String button, java.util.function.Consumer<Window> work) {
		return whenShown(button, (w, b) -> {
			if (work != null) {
				work.accept(w);
			}
			b.doClick();
		});
	}

	/**
	 * Waits on a thread of its own for a shown window that holds a button whose text or action
	 * command is the given one, then acts on that window and button on the Swing thread.
	 */
	public static Thread whenShown(String button, java.util.function.BiConsumer<Window, AbstractButton> action) {
		Thread t = new Thread(() -> {
			long end = System.currentTimeMillis() + 20000;
			while (System.currentTimeMillis() < end) {
				for (Window w : Window.getWindows()) {
					AbstractButton b = w.isShowing() ? (AbstractButton) find(w, c -> c instanceof AbstractButton
							&& c.isShowing() && (button.equals(((AbstractButton) c).getText())
									|| button.equals(((AbstractButton) c).getActionCommand()))) : null;
					if (b != null) {
						try {
							SwingUtilities.invokeAndWait(() -> action.accept(w, b));
						} catch (Exception e) {
							throw new RuntimeException(e);
						}
						return;
					}
				}
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					return;
				}
			}
		}, "click " + button);
		t.setDaemon(true);
		t.start();
		return t;
	}

	public static Thread clickWhenShown(String button) {
		return clickWhenShown(button, null);
	}

	/** Runs the work on the Swing thread, as the user's actions run, and waits for what it left there. */
	public static <T> T on(Callable<T> work) throws Exception {
		Object[] result = new Object[1];
		Exception[] failure = new Exception[1];
		SwingUtilities.invokeAndWait(() -> {
			try {
				result[0] = work.call();
			} catch (Exception e) {
				failure[0] = e;
			}
		});
		SwingUtilities.invokeAndWait(() -> {
		});
		if (failure[0] != null) {
			throw failure[0];
		}
		@SuppressWarnings("unchecked")
		T t = (T) result[0];
		return t;
	}

	/** The field right of the label. */
	public static <T> T field(Container root, String label, Class<T> type) {
		Component l = find(root, c -> c instanceof JLabel && label.equals(((JLabel) c).getText()));
		List<Component> row = Arrays.asList(l.getParent().getComponents());
		return type.cast(row.get(row.indexOf(l) + 1));
	}

	/** The first component in the container (depth first) that passes the test; null when none does. */
	public static Component find(Container parent, Predicate<Component> test) {
		for (Component c : parent.getComponents()) {
			if (test.test(c)) {
				return c;
			}
			if (c instanceof Container) {
				Component found = find((Container) c, test);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
