/*
 * Checks that a page recorded with startedreadingPage is found by its number given as text, and
 * that an unrecorded number gives null.
 */
package de.selvavex.app.model;

import org.junit.Test;

import static org.junit.Assert.*;

/** The pages of one reading. */
public class MagazineTrackingTest {

    @Test
    public void aPageReadIsFoundByItsNumberAsText() {
        MagazineTracking tracking = new MagazineTracking();
        tracking.startedreadingPage(3);
        assertEquals(3, tracking.getPage("3").getPagenumber());
        assertNull(tracking.getPage("4"));
    }
}
