/* Stand-in for the host client's Registry: called members only. */
package com.teamcenter.rac.util;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.swing.ImageIcon;

/**
 * The entries of one properties file on the classpath. A registry named a.b.c reads a/b/c.properties;
 * a class or object gives the name <package>.<last package segment>, so an object of class
 * a.b.X reads a/b/b.properties. A missing file gives an empty registry.
 */
public class Registry {
	private static final Map<String, Registry> registries = new HashMap<String, Registry>();

	private final String name;
	private final ClassLoader loader;
	private final Properties entries = new Properties();

	private Registry(String name, ClassLoader loader) {
		this.name = name;
		this.loader = loader;
		String path = name.replace('.', '/') + ".properties";
		InputStream in = loader.getResourceAsStream(path);
		if (in == null)
			return;
		try {
			try {
				entries.load(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			System.err.println("Registry " + name + ": cannot read " + path + ": " + e);
		}
	}

	/** For a String, the registry of that name; for a Class, that of its package; for any other object, that of its class's package. */
	public static Registry getRegistry(Object object) {
		String name;
		ClassLoader loader;
		if (object instanceof String) {
			name = (String) object;
			loader = Registry.class.getClassLoader();
		} else {
			Class<?> type = object instanceof Class ? (Class<?>) object : object.getClass();
			String packageName = type.getPackageName();
			name = packageName + "." + packageName.substring(packageName.lastIndexOf('.') + 1);
			loader = type.getClassLoader();
		}
		if (loader == null)
			loader = ClassLoader.getSystemClassLoader();
		synchronized (registries) {
			Registry registry = registries.get(name);
			if (registry == null) {
				registry = new Registry(name, loader);
				registries.put(name, registry);
			}
			return registry;
		}
	}

	/** The value, or null when the key is missing. */
	public String getString(String key) {
		return entries.getProperty(key);
	}

	public String getString(String key, String defaultValue) {
		return entries.getProperty(key, defaultValue);
	}

	/** The comma separated values, trimmed; null when the key is missing. */
	public String[] getStringArray(String key) {
		return getStringArray(key, ",", null);
	}

	/** The values separated by any of the delimiter characters, trimmed; for a missing key those of defaultValue, or null. */
	public String[] getStringArray(String key, String delimiter, String defaultValue) {
		String value = getString(key, defaultValue);
		if (value == null)
			return null;
		List<String> values = new ArrayList<String>();
		StringTokenizer tokens = new StringTokenizer(value, delimiter);
		while (tokens.hasMoreTokens())
			values.add(tokens.nextToken().trim());
		return values.toArray(new String[values.size()]);
	}

	/** "true", "yes" and "1" (any case) are true, other values false; a missing key gives the default. */
	public boolean getBoolean(String key, boolean defaultValue) {
		String value = getString(key);
		if (value == null)
			return defaultValue;
		value = value.trim();
		return value.equalsIgnoreCase("true") || value.equalsIgnoreCase("yes") || value.equals("1");
	}

	/** A missing key or a value that is not a number gives the default. */
	public int getInt(String key, int defaultValue) {
		String value = getString(key);
		if (value == null)
			return defaultValue;
		try {
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			System.err.println("Registry " + name + ": " + key + " is not a number: " + value);
			return defaultValue;
		}
	}

	/** The image named by the key: a resource path relative to the registry's package, or absolute with a leading /. Null when the key or image is missing. */
	public ImageIcon getImageIcon(String key) {
		String value = getString(key);
		if (value == null)
			return null;
		value = value.trim();
		String path;
		if (value.startsWith("/")) {
			path = value.substring(1);
		} else {
			int lastDot = name.lastIndexOf('.');
			path = lastDot < 0 ? value : name.substring(0, lastDot).replace('.', '/') + "/" + value;
		}
		URL url = loader.getResource(path);
		return url != null ? new ImageIcon(url) : null;
	}

	/**
	 * Makes an object of the class named by the key, with the public constructor that accepts the
	 * arguments (null fits any parameter that is not primitive). Null, after printing why, when that fails.
	 */
	public Object newInstanceFor(String key, Object[] args) {
		String className = getString(key);
		if (className == null) {
			System.err.println("Registry " + name + ": no class for " + key);
			return null;
		}
		try {
			Class<?> type = Class.forName(className.trim(), true, loader);
			for (Constructor<?> constructor : type.getConstructors()) {
				if (accepts(constructor.getParameterTypes(), args))
					return constructor.newInstance(args);
			}
			System.err.println("Registry " + name + ": " + className + " has no public constructor for the arguments of " + key);
		} catch (Exception e) {
			System.err.println("Registry " + name + ": cannot make " + className + " for " + key + ": " + e);
			e.printStackTrace();
		}
		return null;
	}

	/** Prints the registry's name and its entries, sorted by key. */
	public void printRegistryHierarchy() {
		System.out.println("Registry " + name);
		List<String> keys = new ArrayList<String>(entries.stringPropertyNames());
		Collections.sort(keys);
		for (String key : keys)
			System.out.println("  " + key + "=" + entries.getProperty(key));
	}

	private static boolean accepts(Class<?>[] parameterTypes, Object[] args) {
		if (parameterTypes.length != args.length)
			return false;
		for (int i = 0; i < args.length; i++) {
			Class<?> parameterType = parameterTypes[i];
			if (args[i] == null) {
				if (parameterType.isPrimitive())
					return false;
			} else if (!wrapperOf(parameterType).isInstance(args[i])) {
				return false;
			}
		}
		return true;
	}

	private static Class<?> wrapperOf(Class<?> type) {
		if (!type.isPrimitive())
			return type;
		if (type == boolean.class)
			return Boolean.class;
		if (type == int.class)
			return Integer.class;
		if (type == long.class)
			return Long.class;
		if (type == double.class)
			return Double.class;
		if (type == float.class)
			return Float.class;
		if (type == short.class)
			return Short.class;
		if (type == byte.class)
			return Byte.class;
		return Character.class;
	}
}
