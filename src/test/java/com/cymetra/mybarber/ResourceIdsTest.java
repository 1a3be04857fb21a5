/*
 * Compares every static int in each generated R nested class with the same field of the
 * hand-written R, using reflection.
 */
package com.cymetra.mybarber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.junit.Test;

/** The resources aapt builds keep the numbers of the hand-written R in app.activity. */
public class ResourceIdsTest {

	@Test
	public void generatedIdsKeepTheHandWrittenNumbers() throws Exception {
		int compared = 0;
		for (Class<?> type : R.class.getDeclaredClasses()) {
			// The binary name of the matching nested class; a missing class or field throws and
			// fails the test.
			Class<?> old = Class.forName("com.cymetra.mybarber.app.activity.R$" + type.getSimpleName());
			for (Field field : type.getDeclaredFields()) {
				// Only static int fields are compared; int arrays such as styleable groups are
				// skipped.
				if (field.getType() != int.class || !Modifier.isStatic(field.getModifiers())) continue;
				assertEquals(type.getSimpleName() + "." + field.getName(),
						old.getField(field.getName()).getInt(null), field.getInt(null));
				compared++;
			}
		}
		// Keeps the test from passing with nothing compared.
		assertTrue(compared > 0);
	}
}
