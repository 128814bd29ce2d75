/*
 * Rebuilds the app's resources with aapt into a generated R.java and apk under target, then checks
 * that every field of the compiled R class appears in that source and that the apk's first badging
 * line carries BuildConfig's application id, version code and version name.
 */
package com.NortaRia.hbr;

import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.nio.file.*;
import java.util.regex.Pattern;
import org.junit.Test;

public class ResourcesTest {
	/**
	 * Merges stderr into stdout and reads it before waiting, so a nonzero exit fails with the
	 * tool's output as message.
	 */
	static String aapt(String... args) throws Exception {
		Process p = new ProcessBuilder(args).redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes());
		assertEquals(out, 0, p.waitFor());
		return out;
	}

	@Test
	public void resourcesMatchRAndManifestMatchesBuildConfig() throws Exception {
		aapt("aapt", "package", "-f", "-M", "src/main/AndroidManifest.xml", "-S", "src/main/res",
			"-I", "/usr/share/android-framework-res/framework-res.apk", "-F", "target/app.apk", "-J", "target");
		String made = Files.readString(Paths.get("target/R.java"));
		// Each field must match inside its class body before the first closing brace, e.g. "class
		// string {... app_name=".
		for (Class<?> type : R.class.getDeclaredClasses())
			for (Field field : type.getDeclaredFields())
				assertTrue(type.getSimpleName() + "." + field.getName(), Pattern.compile("class " + type.getSimpleName()
					+ " \\{[^}]* " + field.getName() + "=").matcher(made).find());
		// Only the first output line is compared, which the prefix check expects to begin with
		// package.
		String badging = aapt("aapt", "dump", "badging", "target/app.apk").lines().findFirst().get();
		assertTrue(badging, badging.startsWith("package: name='" + BuildConfig.APPLICATION_ID + "' versionCode='"
			+ BuildConfig.VERSION_CODE + "' versionName='" + BuildConfig.VERSION_NAME + "'"));
	}
}
