/*
 * Checks that issues compare newest date first, and that two issues with the same date compare as
 * zero in both directions, whatever their ids.
 */
package de.selvavex.app.model;

import org.junit.Test;

import java.util.HashSet;

import static org.junit.Assert.*;

/** The order of issues: newest first. */
public class MagazineIssueTest {

    @Test
    public void newestFirstAndEqualDatesCompareEqual() {
        MagazineIssue may3 = issue(101, "2024-05-03"), may10 = issue(102, "2024-05-10"), alsoMay10 = issue(103, "2024-05-10");
        assertTrue(may10.compareTo(may3) < 0);
        assertTrue(may3.compareTo(may10) > 0);
        assertEquals(0, may10.compareTo(alsoMay10));
        assertEquals(0, alsoMay10.compareTo(may10));
    }

    /**
     * The issues differ only in publication id and date; all other constructor arguments are
     * fixed.
     */
    private static MagazineIssue issue(int publicationId, String date) {
        return new MagazineIssue(1, publicationId, date, 8, "0", "", "Grazer Wochenblatt", 0, false, "de", new HashSet<Integer>());
    }
}
