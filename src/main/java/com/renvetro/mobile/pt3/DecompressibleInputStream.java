package com.renvetro.mobile.pt3;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;

/**
 * Reads the legacy app's serialized LuaTable data. The stream names the legacy app's own classes
 * and serial ids; each is read as the local class of the same simple name (LuaTable,
 * TableEnumeration, LuaNil) with the local class's descriptor.
 */
public class DecompressibleInputStream extends ObjectInputStream {

	private static final Class<?>[] LOCAL_CLASSES = { LuaTable.class, TableEnumeration.class, LuaNil.class };

	public DecompressibleInputStream(InputStream in) throws IOException {
		super(in);
	}

	@Override
	protected ObjectStreamClass readClassDescriptor() throws IOException, ClassNotFoundException {
		ObjectStreamClass stored = super.readClassDescriptor();
		String simpleName = stored.getName().substring(stored.getName().lastIndexOf('.') + 1);
		for (Class<?> local : LOCAL_CLASSES) {
			if (local.getSimpleName().equals(simpleName)) {
				return ObjectStreamClass.lookup(local);
			}
		}
		return stored;
	}
}
