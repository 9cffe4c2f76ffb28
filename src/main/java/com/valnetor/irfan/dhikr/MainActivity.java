/*
 * Counts taps on a round button toward a number the user types, and when a tap reaches that number
 * it shows a "Counter reached" dialog, plays a sound and starts the count again from zero. The
 * count lives in the clickcount field, which the tap listener, resetCounter and the reset dialog
 * from the menu all read and change. The options menu also recolours the button. A string list is
 * read from shared preferences in onCreate and written back after each tap through the two static
 * helpers.
 */
package com.valnetor.irfan.dhikr;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class MainActivity extends AppCompatActivity {

    /**
     * Taps counted since the last reset; normally 0 or more, but resetCounter leaves it at -1
     * until its caller raises or sets it again.
     */
    int clickcount = 0;
    /**
     * Loaded once in onCreate; the tap listener passes it to storeArrayVal after every tap.
     */
    ArrayList<String> storedList = null;
    /**
     * Both are created in onCreate and released in onDestroy; done is the sound played when the
     * target is reached.
     */
    MediaPlayer done, waterPulse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // On a first run this is an empty list, because getArrayVal falls back to an empty set.
        storedList = getArrayVal(getApplicationContext());

        final Button click = findViewById(R.id.click);

        // Shows 0; resetCounter leaves clickcount at -1 for the tap that reaches the target, so
        // it is set back to 0 here and the first tap displays 1.
        resetCounter();
        clickcount = 0;

        done = MediaPlayer.create(this, R.raw.donepipes);
        waterPulse = MediaPlayer.create(this, R.raw.waterpulse);

        final Button noSound = findViewById(R.id.noSound);

        click.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                EditText editNumber = findViewById(R.id.editNumber);
                // The field must hold a whole number; a tap with empty or non-numeric text is
                // ignored.
                int target;
                // The target is read again on every tap, so a new number applies from the next tap
                // without resetting the count. If the target is lowered below the count, say count
                // 5 and target 3, the check below never matches until the count is reset from the
                // menu.
                try {
                    target = Integer.parseInt(editNumber.getText().toString());
                } catch (NumberFormatException e) {
                    return;
                }

                // Checked before the increment. With a target of 3, taps show 1, 2; the third
                // tap finds clickcount at 2, alerts and shows 0 again.
                if(clickcount == (target - 1)) {

                    // When the target is 1 this branch runs on every tap, since the count is then
                    // always 0. A target of 0 or below never matches, as the count starts at 0 and
                    // only rises.
                    AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this).create();
                    alertDialog.setTitle("Done");
                    alertDialog.setMessage("Counter reached");

                    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,"OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                } });

                    alertDialog.show();

                    // The dialog does not block, so the sound and the reset below run on this same
                    // tap.
                    done.start();

                    // This leaves clickcount at -1, so the increment below brings it to 0 and the
                    // button shows 0 again.
                    resetCounter();

                }

                clickcount++;

                click.setText(String.valueOf(clickcount));

                storeArrayVal(storedList, getApplicationContext());

            }
        });

    }

    @Override
    protected void onDestroy() {
        // Frees both players before the activity goes away; they must not be used after this.
        done.release();
        waterPulse.release();
        super.onDestroy();
    }

    public static void storeArrayVal(ArrayList<String> myArrayList, Context context) {

        // Copying into a HashSet drops duplicates and order, so a list stored as [a, a, b] reads
        // back as two items in no fixed order.
        HashSet myHashSet = new HashSet(myArrayList);

        SharedPreferences preferences =

                context.getSharedPreferences("dbArrayValues", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = preferences.edit();

        editor.putStringSet("myArrayListening", myHashSet);

        // commit writes synchronously and returns whether the write succeeded.
        editor.commit(); //important for saving data
    }

    public static ArrayList getArrayVal(Context context) {

        SharedPreferences preferences = context.getSharedPreferences("dbArrayValues", Context.MODE_PRIVATE);

        // The empty default makes a missing key give an empty list rather than null.
        Set set = preferences.getStringSet("myArrayListening", new HashSet<String>());

        return new ArrayList<String>(set);
    }

    /**
     * Shows 0 on the button, then the post-decrement leaves clickcount at -1. A caller must raise
     * or set the count straight after, or the next tap will show 0 again instead of 1.
     */
    public void resetCounter() {

        clickcount = 0;
        final Button click = findViewById(R.id.click);
        click.setText(String.valueOf(clickcount--));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Each handled item returns true so the event stops here; any other id goes to the
        // superclass.
        switch (item.getItemId()) {

            case R.id.refresh : {

                AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
                        builder1.setTitle("Do you want to reset the counter?");
                        builder1.setMessage("The counter will be reset to zero");
                        builder1.setCancelable(true);

                builder1.setPositiveButton(
                        "Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                dialog.cancel();

                                // Only a positive count is cleared and redrawn as 0; at 0 a toast
                                // says so and nothing changes.
                                if(clickcount == 0) {

                                    Toast toast = Toast.makeText(MainActivity.this, "Counter was already at zero", Toast.LENGTH_LONG);

                                    toast.show();

                                } else if(clickcount > 0) {

                                    clickcount = 0;
                                    final Button click = findViewById(R.id.click);
                                    click.setText("0");

                                }
                            }
                        });

                builder1.setNegativeButton(
                        "No",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

                AlertDialog alert11 = builder1.create();
                alert11.show();

                return true;
            }

            // Each colour item sets a rounded background drawable and a matching text colour and
            // leaves the count as it is. White and yellow use black text; the others use white.
            case R.id.redColour: {

                final Button click = findViewById(R.id.click);
                click.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_button_red));
                click.setTextColor(getResources().getColor(R.color.white));

                return true;
            }

            case R.id.pinkColour: {

                final Button click = findViewById(R.id.click);
                click.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_button_pink));
                click.setTextColor(getResources().getColor(R.color.white));

                return true;
            }

            case R.id.blackColour: {

                final Button click = findViewById(R.id.click);
                click.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_button_black));
                click.setTextColor(getResources().getColor(R.color.white));

                return true;
            }

            case R.id.whiteColour: {

                final Button click = findViewById(R.id.click);
                click.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_button_white));
                click.setTextColor(getResources().getColor(R.color.black));

                return true;
            }

            case R.id.orangeColour: {

                final Button click = findViewById(R.id.click);
                click.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_button_orange));
                click.setTextColor(getResources().getColor(R.color.white));

                return true;
            }

            case R.id.greenColour: {

                final Button click = findViewById(R.id.click);
                click.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_button_green));
                click.setTextColor(getResources().getColor(R.color.white));

                return true;
            }

            case R.id.yellowColour: {

                final Button click = findViewById(R.id.click);
                click.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_button_yellow));
                click.setTextColor(getResources().getColor(R.color.black));

                return true;

            }

            case R.id.blueColour: {

                final Button click = findViewById(R.id.click);
                // Blue uses the round_button drawable, the one without a colour in its name.
                click.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_button));
                click.setTextColor(getResources().getColor(R.color.white));

                return true;

            }

        }

        return super.onOptionsItemSelected(item);
    }

}
