/*
 * Checks that the ids the runtime resources give match the constants in the compiled R class, by
 * walking each nested R type with reflection and looking every field up by name.
 */
package com.melbevan.fordservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {

	/** Every resource the app defines has the id that the committed R.java gives it. */
	@Test
	public void definedResourcesKeepTheirRJavaIds() throws Exception {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		int defined = 0;
		for (Class<?> type : R.class.getClasses()) {
			// R.styleable holds attribute arrays and indexes rather than resource names, so it is
			// skipped.
			if (type == R.styleable.class) {
				continue;
			}
			for (Field field : type.getFields()) {
				String name = field.getName();
				int id = res.getIdentifier(name, type.getSimpleName(), "com.melbevan.fordservice");
				if (id == 0 && type == R.style.class) {
					// Style names containing dots appear in R with underscores, so a miss is
					// retried with dots restored.
					id = res.getIdentifier(name.replace('_', '.'), "style", "com.melbevan.fordservice");
				}
				if (id != 0) {
					assertEquals(type.getSimpleName() + "/" + name, field.getInt(null), id);
					defined++;
				}
			}
		}
		// The lower bound keeps the test from passing when almost no lookups matched.
		assertTrue("only " + defined + " resources found", defined > 100);
	}
}
