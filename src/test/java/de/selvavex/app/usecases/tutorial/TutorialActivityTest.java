/*
 * Robolectric test of the four-page tutorial opened from the drawer's help icon. It checks the
 * Intent the main screen started for a result and builds the tutorial from it. It then walks the
 * pages with the next and finish button and with back. assertPage checks the current page against
 * parallel arrays of texts, images and dot views, all indexed by page.
 */
package de.selvavex.app.usecases.tutorial;

import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import de.selvavex.app.R;
import de.selvavex.app.activities.MainActivity;

import static de.selvavex.app.usecases.DrawerScreens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Tutorial (issue 7, job 5), opened with the drawer's help icon after a sign-in. */
@RunWith(RobolectricTestRunner.class)
public class TutorialActivityTest {

    /**
     * The three arrays are parallel: index i holds page i's text, image and dot, and assertPage
     * expects four entries in each.
     */
    private static final int[] TEXTS = {R.string.tutorial_text_1, R.string.tutorial_text_2, R.string.tutorial_text_3, R.string.tutorial_text_4};
    private static final int[] IMAGES = {R.drawable.tutorial_1, R.drawable.tutorial_2, R.drawable.tutorial_3, R.drawable.tutorial_4};
    private static final int[] DOTS = {R.id.circle0, R.id.circle1, R.id.circle2, R.id.circle3};

    private MainActivity main;
    private TutorialActivity tutorial;

    @After
    public void tearDown() throws Exception {
        endApp();
    }

    private void openTutorial() {
        click(main, R.id.menu_help_icon);
        // The tutorial is started for a result, so the Intent is found among activities started
        // for a result and must name TutorialActivity.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(TutorialActivity.class.getName(), started.intent.getComponent().getClassName());
        tutorial = Robolectric.buildActivity(TutorialActivity.class, started.intent).setup().get();
        idle();
    }

    /**
     * getCreatedFromResId yields the resource the drawable was loaded from, so images and dots are
     * compared by resource id rather than by pixels.
     */
    private static int resource(ImageView image) {
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    /** This page shows its text and image, only its dot is marked, and the button says next or finish. */
    private void assertPage(int page) {
        ViewPager pager = tutorial.findViewById(R.id.tutorial_pager);
        assertEquals(page, pager.getCurrentItem());
        boolean found = false;
        // The pager may keep neighbouring pages as children, so the current page may be any of
        // them; found ORs the match over all of them.
        for (int i = 0; i < pager.getChildCount(); i++) {
            TextView text = pager.getChildAt(i).findViewById(R.id.tutorial_text);
            found |= text.getText().toString().equals(tutorial.getString(TEXTS[page]))
                    && resource(pager.getChildAt(i).findViewById(R.id.tutorial_image)) == IMAGES[page];
        }
        assertTrue("page " + page, found);
        for (int dot = 0; dot < 4; dot++) {
            // The current page's dot must show circlefaded and every other dot circle.
            assertEquals(dot == page ? R.drawable.circlefaded : R.drawable.circle, resource(tutorial.findViewById(DOTS[dot])));
        }
        assertEquals(tutorial.getString(page == 3 ? R.string.finish : R.string.next), ((Button) tutorial.findViewById(R.id.tutorial_button)).getText().toString());
    }

    @Test
    public void fourPagesWithNextFinishDotsAndBack() throws Exception {
        main = signIn(newReader("Klara", ""));
        openTutorial();
        tutorial.onBackPressed(); // on the first page back leaves
        assertTrue(tutorial.isFinishing());

        openTutorial();
        assertEquals(4, ((ViewPager) tutorial.findViewById(R.id.tutorial_pager)).getAdapter().getCount());
        assertPage(0);
        for (int page = 1; page < 4; page++) {
            click(tutorial, R.id.tutorial_button);
            assertPage(page);
        }
        // Back on the last page, index 3, goes back to index 2 and keeps the tutorial open. The
        // two clicks that follow reach index 3 and then finish.
        tutorial.onBackPressed();
        idle();
        assertPage(2);
        assertFalse(tutorial.isFinishing());
        click(tutorial, R.id.tutorial_button);
        click(tutorial, R.id.tutorial_button);
        assertTrue(tutorial.isFinishing());
    }
}
