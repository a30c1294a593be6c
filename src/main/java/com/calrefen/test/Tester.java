/*
 * Runs annotated test methods by reflection and logs each outcome. One instance of the class is
 * created lazily for the first non-static test and reused by the rest, while static tests run with
 * a null target.
 */
package com.calrefen.test;

import com.calrefen.annotations.test.TestMethod;
import com.calrefen.javascript.Json;
import com.calrefen.log.Logger;
import com.calrefen.utils.ClassUtils;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Runs the methods of a class marked with @TestMethod that are not yet tested, converting each
 * parameter text to the parameter type (JSON text for objects), and logs the results.
 */
public class Tester {

	public static void test(Class<?> clazz) throws Exception {
		Object instance = null;
		for (Method method : clazz.getDeclaredMethods()) {
			TestMethod testMethod = method.getAnnotation(TestMethod.class);
			if (testMethod == null || testMethod.isTested())
				continue;
			String name = testMethod.name().isEmpty() ? clazz.getSimpleName() + "." + method.getName() : testMethod.name();
			Class<?>[] types = method.getParameterTypes();
			String[] parameters = testMethod.parameters();
			// A count mismatch skips only this method, with a warning, so the remaining tests
			// still run.
			if (types.length != parameters.length) {
				Logger.warn("Test %s skipped: %d parameters given, %d expected", name, parameters.length, types.length);
				continue;
			}
			Object[] args = new Object[types.length];
			for (int i = 0; i < types.length; i++) {
				// JSON object text is parsed only for non-basic parameter types; every other
				// parameter text goes through ClassUtils.valueOf.
				args[i] = !ClassUtils.isBasisType(types[i]) && Json.isJsonObject(parameters[i])
						? Json.fromJson(parameters[i], types[i]) : ClassUtils.valueOf(parameters[i], types[i]);
			}
			if (instance == null && !Modifier.isStatic(method.getModifiers()))
				instance = ClassUtils.createInstance(clazz);
			method.setAccessible(true);
			// An exception thrown inside a test comes out of invoke wrapped and ends the whole
			// run, because nothing here catches it.
			Object result = method.invoke(Modifier.isStatic(method.getModifiers()) ? null : instance, args);
			// Without assertReturnNull, every run that returns counts as passed; with it, only a
			// null result passes.
			boolean passed = !testMethod.assertReturnNull() || result == null;
			Logger.info("Test %s %s, return: %s", name, passed ? "passed" : "failed", Json.toJson(result));
		}
	}
}
