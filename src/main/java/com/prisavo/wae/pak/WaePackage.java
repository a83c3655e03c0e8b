package com.prisavo.wae.pak;

/**
 * Tests change debug_root_path, and Reset points it at a missing folder.
 */
public class WaePackage {
	// The folder of local debug pages; its presence turns on debug mode.
	public static String debug_root_path = "/sdcard/tva/debug";
}
