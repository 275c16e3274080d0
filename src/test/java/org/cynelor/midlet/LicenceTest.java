/*
 * Checks that the licence stays shown until accepted, and that a relaunch in the same JVM, on the
 * same memory store, goes straight to the main menu.
 */
package org.cynelor.midlet;

import static org.cynelor.midlet.Phone.*;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import unnamed.LogForm;
import unnamed.MainMenuForm;

public class LicenceTest
{
    @Test
    public void firstLaunchShowsTheLicenceUntilItIsAccepted()
    {
        ZMS first = launch();
        LogForm licence = waitFor(LogForm.class);
        // Waiting shows that the licence does not leave on its own.
        pause(300);
        assertTrue(current() instanceof LogForm);
        command(licence.acceptCommand);
        waitFor(MainMenuForm.class);

        assertNotSame(first, launch());
        pause(300);
        assertTrue(current() instanceof MainMenuForm);
    }
}
