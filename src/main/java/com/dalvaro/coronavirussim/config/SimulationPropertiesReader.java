/*
 * Reads a key=value config file into a new SimulationProperties, setting each public field named
 * by a key through reflection and parsing the value by that field's type. Fields not named keep
 * their defaults. An unreadable file yields null; malformed lines, unknown or blacklisted names
 * and unparsable numbers are logged and skipped, while unsupported field types and reflection
 * failures throw. read is synchronized because each call rewrites the shared logHeader used in
 * every log message.
 */
package com.dalvaro.coronavirussim.config;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SimulationPropertiesReader {

	private static final Logger log = LoggerFactory.getLogger(SimulationPropertiesReader.class);

	/**
	 * recoveryTimeFunction is a Function, which setPropertiesValue would reject with an exception,
	 * so it is skipped before lookup.
	 */
	private static Set<String> PROPERTIES_BLACKLIST = new HashSet<String>();
	static {
		PROPERTIES_BLACKLIST.add("recoveryTimeFunction");
	}

	private String logHeader;

	public synchronized SimulationProperties read(Path path) {
		logHeader = new StringBuilder("Config '").append(path).append("': ").toString();

		SimulationProperties prop = new SimulationProperties();
		List<String> lines;
		try {
			lines = Files.readAllLines(path);
		} catch (IOException e) {
			log.error(new StringBuilder(logHeader).append("error reading file ").toString(), e);
			return null;
		}

		for (String line : lines) {
			// Blank lines become null here and are skipped below.
			line = StringUtils.trimToNull(line);

			if (line == null || line.startsWith("#")) {
				continue;
			}

			// Text around '=' is not trimmed, so 'peopleAmount = 10' looks up 'peopleAmount '.
			// 'a=b=c' splits into three parts and 'a=' into one, since split drops trailing empty
			// strings; both are ignored.
			String[] lineSplit = line.split("=");
			if (lineSplit.length != 2) {
				log.info(new StringBuilder(logHeader).append("ignoring properties line '").append(line).append("'").toString());
				continue;
			}

			String varName = lineSplit[0];
			String varValue = lineSplit[1];

			if (PROPERTIES_BLACKLIST.contains(varName)) {
				log.info(new StringBuilder(logHeader).append("property '").append(varName).append("' blacklisted").toString());
				continue;
			}

			setPropertiesValue(prop, varName, varValue);
		}

		return prop;
	}

	/**
	 * Returns the field's type, or null when no such field exists; read ignores the result.
	 */
	private Class<?> setPropertiesValue(SimulationProperties prop, String varName, String varValue) {
		Field field = getPropertiesFieldFromVariable(varName);
		if (field == null) {
			return null;
		}

		final Class<?> fieldType = field.getType();
		try {
			if (fieldType == double.class) {
				field.set(prop, Double.parseDouble(varValue));
			} else if (fieldType == int.class) {
				field.set(prop, Integer.parseInt(varValue));
			} else if (fieldType == long.class) {
				field.set(prop, Long.parseLong(varValue));
			} else if (fieldType == String.class) {
				field.set(prop, varValue);
			} else {
				throw new RuntimeException(new StringBuilder("unsupported type '").append(fieldType.getSimpleName()).append("'").toString());
			}
		} catch (NumberFormatException e) {
			// An unparsable value leaves the field at its default; for example 'peopleAmount=2.5'
			// fails Integer.parseInt.
			log.warn(new StringBuilder(logHeader).append("field '").append(varName).append("' has invalid '").append(fieldType.getSimpleName()).append("' value '").append(varValue).append("'").toString());
		} catch (IllegalArgumentException e) {
			throw new RuntimeException("Reflection error when reading config file", e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException("Java reflection access error when reading config file", e);
		}
		return fieldType;
	}

	private Field getPropertiesFieldFromVariable(String varName) {
		Field field = null;

		try {
			// getField sees only public fields, so only public properties can be configured.
			field = SimulationProperties.class.getField(varName);
		} catch (NoSuchFieldException e) {
			log.warn(new StringBuilder(logHeader).append("no field '").append(varName).append("' available in configuration").toString());
		} catch (SecurityException e) {
			throw new RuntimeException("Java security error when reading config file", e);
		}

		return field;
	}

}
