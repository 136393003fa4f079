package com.fenvoza.search;

import com.fenvoza.framework.Console;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

import org.junit.BeforeClass;

/**
 * Starts the host as its command line does, on a copy of src/main/webapp and of the example
 * articles in a new folder (so a new database): each test class runs in its own JVM.
 */
public abstract class HostCase {
	protected static File home;
	private static ByteArrayOutputStream buffer = new ByteArrayOutputStream();
	private static PrintStream out = new PrintStream(buffer, true, StandardCharsets.UTF_8);
	private static Console console = new Console(out);

	@BeforeClass
	public static void startHost() throws Exception {
		home = Files.createTempDirectory("host").toFile();
		copy(new File("src/main/webapp").toPath(), new File(home, "webapp").toPath());
		copy(new File("examples/articles").toPath(), new File(home, "articles").toPath());
		// Set before Console.start() so the host runs on the copies under home, not on the source
		// tree.
		System.setProperty("host.contextRealPath", home + "/webapp/");
		System.setProperty("paoding.dic.home", home + "/webapp/WEB-INF/plugins/required/com.fenvoza.search/dic");
		System.setProperty("host.articles", home + "/articles");
		Console.start();
	}

	private static void copy(Path from, Path to) throws IOException {
		try (Stream<Path> paths = Files.walk(from)) {
			// Files.walk lists a folder before its contents, so each folder exists before its
			// files are copied. The root itself relativizes to "", which resolves to `to`.
			for (Path p : (Iterable<Path>) paths::iterator) {
				Files.copy(p, to.resolve(from.relativize(p).toString()), StandardCopyOption.REPLACE_EXISTING);
			}
		}
	}

	/**
	 * Runs command lines as the host's command line does; returns what they printed, logs
	 * included.
	 */
	protected static String run(String... lines) {
		PrintStream old = System.out;
		// System.out is redirected too, so logs printed there land in the same buffer. The finally
		// block restores it even if a command throws.
		System.setOut(out);
		try {
			// Emptied on each call, so each run returns only its own output.
			buffer.reset();
			for (String line : lines) {
				console.run(line);
			}
			return buffer.toString(StandardCharsets.UTF_8);
		} finally {
			System.setOut(old);
		}
	}

	/**
	 * A file in the same dic folder that paoding.dic.home points at.
	 */
	protected static File dic(String name) {
		return new File(home, "webapp/WEB-INF/plugins/required/com.fenvoza.search/dic/" + name);
	}
}
