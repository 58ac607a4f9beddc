/*
 * Keeps one Rom per RomName in an EnumMap, created on first request; the factory getter and getRom
 * are both synchronized, so concurrent callers share the same Rom for a name.
 */
package com.dravazo.devicesinfo.rom;

import java.util.EnumMap;

/**
 * One Rom per kind of system image.
 */
public class RomFactory {
	public enum RomName {
		YUNG
	}

	private static RomFactory instance;
	private final EnumMap<RomName, Rom> roms = new EnumMap<RomName, Rom>(RomName.class);

	public static synchronized RomFactory getInstance() {
		if (instance == null) {
			instance = new RomFactory();
		}
		return instance;
	}

	public synchronized Rom getRom(RomName name) {
		Rom rom = roms.get(name);
		if (rom == null) {
			rom = new Rom();
			roms.put(name, rom);
		}
		return rom;
	}
}
