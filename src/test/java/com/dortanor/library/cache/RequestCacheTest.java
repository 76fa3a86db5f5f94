/*
 * Checks that RequestCache returns an entry while its time to live lasts and nothing once it has
 * run out.
 */
package com.dortanor.library.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class RequestCacheTest {

	@Test
	public void servesAnAnswerUntilItsTimeToLiveRunsOut() {
		RequestCache cache = new RequestCache();
		cache.put("http://host/api?page=1", "{\"result\":1}", 600000);
		// A time to live of -1 is already over when the entry is put.
		cache.put("http://host/api?page=2", "{\"result\":1}", -1);

		assertEquals("{\"result\":1}", cache.get("http://host/api?page=1"));
		assertNull(cache.get("http://host/api?page=2"));
	}
}
