/*
 * Robolectric tests that drive MainActivity through its counter button, its toolbar menu and the
 * dialogs it opens. Each test starts from a fresh activity built in the @Before method. Shadow
 * dialogs and toasts are read back to check what the user would see. The counter target is typed
 * into the number field before clicking. The last test also checks the SharedPreferences-backed
 * list helpers directly.
 */
package com.valnetor.irfan.dhikr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity activity;
    private Button click;
    private Menu menu;

    @Before
    public void start() {
        // Gives every media source a 300 ms duration and no preparation delay, so the shadow media
        // player accepts whatever sound the activity loads.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        click = activity.findViewById(R.id.click);
        // Advances the main looper by one second so work posted during setup has run before the
        // toolbar menu is fetched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The menu comes from the appcompat action bar toolbar, so item lookups by id work as they
        // would for the real options menu.
        menu = ((Toolbar) activity.findViewById(android.support.v7.appcompat.R.id.action_bar)).getMenu();
    }

    private void type(MainActivity target, String text) {
        ((EditText) target.findViewById(R.id.editNumber)).setText(text);
    }

    private String shown() {
        return click.getText().toString();
    }

    private AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private String text(AlertDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Opens the reset confirmation through the refresh item, checks its title and presses the
     * given button. The looper is then idled so the click's queued effects have run before callers
     * assert.
     */
    private void answerReset(int which) {
        activity.onOptionsItemSelected(menu.findItem(R.id.refresh));
        AlertDialog dialog = latestDialog();
        assertEquals("Do you want to reset the counter?",
                text(dialog, android.support.v7.appcompat.R.id.alertTitle));
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void opensWithFieldCounterAtZeroAndMenu() {
        assertNotNull(activity.findViewById(R.id.editNumber));
        assertNotNull(activity.findViewById(R.id.noSound));
        assertEquals("0", shown());
        assertEquals(9, menu.size());
    }

    @Test
    public void countsToTargetThenShowsDoneAndStartsOver() {
        // A non-numeric target makes the click count nothing, so the counter stays at "0".
        type(activity, "three");
        click.performClick();
        assertEquals("0", shown());
        type(activity, "3");
        click.performClick();
        assertEquals("1", shown());
        click.performClick();
        assertEquals("2", shown());
        assertNull(ShadowDialog.getLatestDialog());
        // The third click reaches target 3, so the Done dialog opens and the counter has already
        // returned to "0" while it shows. After dismissing it, the next click counts from 1 again.
        click.performClick();
        AlertDialog done = latestDialog();
        assertTrue(done.isShowing());
        assertEquals("Done", text(done, android.support.v7.appcompat.R.id.alertTitle));
        assertEquals("Counter reached", text(done, android.R.id.message));
        assertEquals("0", shown());
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        click.performClick();
        assertEquals("1", shown());
    }

    @Test
    public void resetToastsAtZeroClearsOnYesAndKeepsOnNo() {
        // Reset at zero shows a toast instead of clearing anything.
        answerReset(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Counter was already at zero", ShadowToast.getTextOfLatestToast());
        type(activity, "5");
        click.performClick();
        click.performClick();
        answerReset(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("2", shown());
        answerReset(DialogInterface.BUTTON_POSITIVE);
        assertEquals("0", shown());
        // Only the first toast exists, so neither answering No nor a Yes that clears 2 shows a
        // toast.
        assertEquals(1, ShadowToast.shownToastCount());
        click.performClick();
        assertEquals("1", shown());
    }

    @Test
    public void colourItemsSetBackgroundAndReadableText() {
        // Each row is {menu item, expected background drawable, expected text colour}. The white
        // and yellow backgrounds take black text and the rest take white.
        int[][] cases = {
                {R.id.redColour, R.drawable.round_button_red, Color.WHITE},
                {R.id.pinkColour, R.drawable.round_button_pink, Color.WHITE},
                {R.id.blackColour, R.drawable.round_button_black, Color.WHITE},
                {R.id.whiteColour, R.drawable.round_button_white, Color.BLACK},
                {R.id.orangeColour, R.drawable.round_button_orange, Color.WHITE},
                {R.id.greenColour, R.drawable.round_button_green, Color.WHITE},
                {R.id.yellowColour, R.drawable.round_button_yellow, Color.BLACK},
                {R.id.blueColour, R.drawable.round_button, Color.WHITE}};
        for (int[] c : cases) {
            assertTrue(activity.onOptionsItemSelected(menu.findItem(c[0])));
            // The shadow records which drawable resource the background was created from.
            assertEquals(c[1], shadowOf(click.getBackground()).getCreatedFromResId());
            assertEquals(c[2], click.getCurrentTextColor());
        }
    }

    @Test
    public void keepsListAsSetAndEveryTapWritesBackTheLoadedList() {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(MainActivity.getArrayVal(context).isEmpty());
        // The list is stored as a string set under "myArrayListening" in "dbArrayValues", so the
        // duplicate "a" is dropped and order is lost. That is why results are compared as
        // HashSets.
        MainActivity.storeArrayVal(new ArrayList<>(Arrays.asList("a", "b", "a")), context);
        HashSet<String> stored = new HashSet<>(Arrays.asList("a", "b"));
        assertEquals(stored, context.getSharedPreferences("dbArrayValues", Context.MODE_PRIVATE)
                .getStringSet("myArrayListening", null));
        assertEquals(2, MainActivity.getArrayVal(context).size());
        assertEquals(stored, new HashSet<>(MainActivity.getArrayVal(context)));

        // This activity loads {a, b} when created. After "c" is stored behind its back, one tap
        // writes the loaded list again and replaces "c".
        MainActivity reopened = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainActivity.storeArrayVal(new ArrayList<>(Arrays.asList("c")), context);
        type(reopened, "9");
        reopened.findViewById(R.id.click).performClick();
        assertEquals(stored, new HashSet<>(MainActivity.getArrayVal(context)));
    }
}
