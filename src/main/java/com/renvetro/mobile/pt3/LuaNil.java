package com.renvetro.mobile.pt3;

import java.io.Serializable;

/**
 * The nil value of the legacy LuaTable data: a single instance, kept single across
 * deserialization.
 */
public final class LuaNil implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final LuaNil nil = new LuaNil();

	private LuaNil() {
	}

	private Object readResolve() {
		return nil;
	}
}
