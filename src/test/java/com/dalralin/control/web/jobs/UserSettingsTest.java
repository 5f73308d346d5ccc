/*
 * Takes a power user through the settings password form. A new password left unconfirmed is
 * refused, and so is a wrong current password. A correct change is then saved, and the user logs
 * out and logs in again with the new password, landing on the root path.
 */
package com.dalralin.control.web.jobs;

import static org.junit.Assert.*;

import org.junit.Test;

import com.dalralin.control.dao.UserType;

public class UserSettingsTest extends ConsoleTestBase {

	@Test
	public void userChangesOwnPasswordAndLogsInWithIt() throws Exception {
		createUser("power-user-1", "old-secret-1", UserType.POWER_USER);
		login("power-user-1", "old-secret-1");
		click("userSettingsLink");
		type("oldPasswordTextbox", "old-secret-1");
		type("newPasswordTextbox", "new-secret-1");
		click("saveButton");
		assertTrue("a new password left unconfirmed is refused", errorBoxShown());

		type("oldPasswordTextbox", "wrong-secret");
		type("newPasswordTextbox", "new-secret-1");
		type("confirmPasswordTextbox", "new-secret-1");
		click("saveButton");
		assertTrue("the wrong current password is refused", errorBoxShown());

		// The new password and its confirmation are still filled from the previous attempt, so
		// only the current password is corrected.
		type("oldPasswordTextbox", "old-secret-1");
		click("saveButton");
		assertFalse(errorBoxShown());
		// The success box is closed by its first button before the logout link is followed.
		driver.findElement(org.openqa.selenium.By.cssSelector(".z-messagebox-window .z-button, .z-messagebox-window button")).click();
		settle();
		follow("logoutLink");
		login("power-user-1", "new-secret-1");
		assertEquals("/", path());
	}
}
