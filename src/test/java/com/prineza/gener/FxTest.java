package com.prineza.gener;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.MenuBar;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TextField;
import javafx.scene.layout.BorderPane;
import javafx.stage.Stage;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts the program once per test run (JavaFX needs a display: run under xvfb-run) and offers
 * the few steps the tests repeat: running on the FX thread, opening a menu, pressing a button, and
 * the local MariaDB (TEST_DB_URL, default the test database on this machine).
 */
public abstract class FxTest {
	public static final String DB_URL = System.getenv().getOrDefault("TEST_DB_URL",
			"jdbc:mysql://localhost:3306/test");
	protected static Main main;

	@TempDir
	protected File dir;

	@BeforeAll
	static void startProgram() throws Exception {
		if (main != null) {
			return;
		}
		CountDownLatch started = new CountDownLatch(1);
		Platform.startup(started::countDown);
		started.await();
		Platform.setImplicitExit(false);
		main = newMain();
	}

	protected static Main newMain() throws Exception {
		return fx(() -> {
			Main m = new Main();
			m.start(new Stage());
			return m;
		});
	}

	protected static <T> T fx(Callable<T> job) throws Exception {
		CompletableFuture<T> res = new CompletableFuture<>();
		Platform.runLater(() -> {
			try {
				res.complete(job.call());
			} catch (Throwable e) {
				res.completeExceptionally(e);
			}
		});
		return res.get(60, TimeUnit.SECONDS);
	}

	protected static void fxRun(Runnable job) throws Exception {
		fx(() -> {
			job.run();
			return null;
		});
	}

	/** Fires the menu item with this text, as a click does, and returns the page in the centre. */
	protected static Node openMenu(Main m, String text) throws Exception {
		return fx(() -> {
			BorderPane root = (BorderPane) m.getStage().getScene().getRoot();
			for (var menu : ((MenuBar) root.getTop()).getMenus()) {
				for (MenuItem mi : menu.getItems()) {
					if (mi.getText().equals(text)) {
						mi.fire();
						return root.getCenter();
					}
				}
			}
			throw new IllegalArgumentException(text);
		});
	}

	protected static Node center() throws Exception {
		return fx(() -> ((BorderPane) main.getStage().getScene().getRoot()).getCenter());
	}

	/** Presses the button whose id is key, or failing that whose text is key. */
	protected static void press(Parent page, String key) throws Exception {
		fxRun(() -> {
			Node byId = page.lookup("#" + key);
			if (byId instanceof Button) {
				((Button) byId).fire();
				return;
			}
			for (Node n : page.lookupAll(".button")) {
				if (((Button) n).getText().strip().equals(key)) {
					((Button) n).fire();
					return;
				}
			}
			throw new IllegalArgumentException(key);
		});
	}

	/** The text fields of a page, in the order they stand. */
	protected static List<TextField> textFields(Parent page) throws Exception {
		return fx(() -> {
			List<TextField> res = new ArrayList<>();
			collect(page, TextField.class, res);
			return res;
		});
	}

	private static <T> void collect(Node node, Class<T> type, List<T> res) {
		if (type.isInstance(node)) {
			res.add(type.cast(node));
		}
		if (node instanceof Parent) {
			for (Node child : ((Parent) node).getChildrenUnmodifiable()) {
				collect(child, type, res);
			}
		}
	}

	/** What the page's labels show, joined. */
	protected static String shown(Parent page) throws Exception {
		return fx(() -> {
			List<Label> labels = new ArrayList<>();
			collect(page, Label.class, labels);
			StringBuilder res = new StringBuilder();
			labels.forEach(l -> res.append(l.getText()).append('\n'));
			return res.toString();
		});
	}

	protected static void waitFor(BooleanSupplier done) throws Exception {
		long end = System.currentTimeMillis() + 60000;
		while (!fx(done::getAsBoolean)) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(100);
		}
	}

	protected File write(String path, String... lines) throws Exception {
		File f = new File(dir, path);
		f.getParentFile().mkdirs();
		Files.writeString(f.toPath(), String.join("\n", lines));
		return f;
	}

	protected String read(String path) throws Exception {
		return Files.readString(new File(dir, path).toPath());
	}

	protected static int count(String text, String part) {
		return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
	}

	/** A jdbc.properties for the local MariaDB, as a user would pick it in a chooser. */
	protected static File jdbcProperties(File dir) throws Exception {
		File f = new File(dir, "jdbc.properties");
		Files.writeString(f.toPath(), "jdbc.driverClassName=com.mysql.cj.jdbc.Driver\njdbc.url=" + DB_URL
				+ "\njdbc.username=root\njdbc.password=\n");
		return f;
	}

	protected static void sql(String... statements) throws Exception {
		try (Connection c = DriverManager.getConnection(DB_URL, "root", "");
				Statement st = c.createStatement()) {
			for (String s : statements) {
				st.execute(s);
			}
		}
	}
}
