package com.dortanor.library.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BaseDiskCacheTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void servesAStoredEntryUntilItExpires() throws Exception {
		BaseDiskCache cache = new BaseDiskCache(tmp.getRoot().getPath(), "cache");
		cache.store("http://host/a.png",
				new ByteArrayInputStream("picture".getBytes(StandardCharsets.UTF_8)));

		assertTrue(cache.exists("http://host/a.png"));
		InputStream in = cache.getInputStream("http://host/a.png");
		assertEquals("picture", new String(in.readAllBytes(), StandardCharsets.UTF_8));
		in.close();

		File file = cache.getFile("http://host/a.png");
		file.setLastModified(System.currentTimeMillis() - BaseDiskCache.MAX_AGE - 60000);
		assertFalse(cache.exists("http://host/a.png"));
		cache.cleanup();
		assertFalse(file.exists());
	}
}
