/*
 * Robolectric tests of DeviceIDUtil's id lookup as the assertions fix it. Unknown and spaced names
 * in the type list are skipped, and a saved preference id is returned. A LAN address read from a
 * file is saved for later pref lookups. The local provider's id is used for type lb, and the debug
 * and external ids override the configured types. restoreDefaults clears both static overrides
 * after each test.
 */
package com.prisavo.tools;

import static org.junit.Assert.*;

import android.content.ContentValues;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.talmefen.db.localboss.LocalBossProvider;

import java.io.File;
import java.lang.reflect.Field;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceIDUtilTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	DeviceIDUtil util = new DeviceIDUtil(RuntimeEnvironment.getApplication());

	@After
	public void restoreDefaults() {
		// Both are static, so without this a value set in one test would reach later ones.
		DeviceIDUtil.external_device_id = null;
		DeviceIDUtil.setDebugID(null);
	}

	@Test
	public void savedPreferenceWinsAndUnknownTypesAreSkipped() {
		// commit writes synchronously, so the id is stored before getDeviceID reads it.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString(DeviceIDUtil.KEY_SHARE_MACID, "m0000aa").commit();
		util.setDeivceIDType("bogus, lan,pref");
		assertEquals("m0000aa", util.getDeviceID());
	}

	@Test
	public void lanAddressFromSysfsIsSavedForLaterCalls() throws Exception {
		File address = tmp.newFile("address");
		FileUtils.write(address, "00:11:22:aa:bb:cc\n", "UTF-8");
		// Reflection points only this instance at the temp file. The fresh instance below keeps
		// its default path, so its result must come from what the first call saved.
		Field path = DeviceIDUtil.class.getDeclaredField("ethMacPath");
		path.setAccessible(true);
		path.set(util, address.getPath());
		util.setDeivceIDType("lan");
		// Colons and the trailing newline are dropped and "m" is prefixed, so
		// "00:11:22:aa:bb:cc\n" gives "m001122aabbcc".
		assertEquals("m001122aabbcc", util.getDeviceID());
		util.setDeivceIDType("pref");
		assertEquals("m001122aabbcc", new DeviceIDUtil(RuntimeEnvironment.getApplication()).getDeviceID());
	}

	@Test
	public void localProviderGivesItsId() {
		Robolectric.setupContentProvider(LocalBossProvider.class, "com.talmefen.db.localboss.providers");
		util.setDeivceIDType("lb");
		// Before any row is inserted, the lookup yields an empty string.
		assertEquals("", util.getLocalBossMacid());
		ContentValues values = new ContentValues();
		values.put("macid", "lb-42");
		RuntimeEnvironment.getApplication().getContentResolver()
				.insert(Uri.parse("content://com.talmefen.db.localboss.providers/macid"), values);
		assertEquals("lb-42", util.getDeviceID());
	}

	@Test
	public void externalAndDebugIdsOverrideAndUuidIsSixteenHexDigits() {
		util.setDeivceIDType("pref");
		DeviceIDUtil.setDebugID("debug-1");
		assertEquals("debug-1", util.getDeviceID());
		DeviceIDUtil.external_device_id = "ext-1";
		// The debug id overrides the pref type, and the external id overrides the debug id in
		// turn.
		assertEquals("ext-1", util.getDeviceID());
		// Only the shape is checked: exactly 16 lowercase hex digits.
		assertTrue(util.getUUID().matches("[0-9a-f]{16}"));
	}
}
