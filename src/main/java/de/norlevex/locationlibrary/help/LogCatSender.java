/*
 * Dumps the current logcat buffer for one tag at verbose level with timestamps, and offers it as
 * the body of an email through a chooser. getLogCat runs the logcat process and collects its
 * output line by line. sendLogcatperEmail builds the mail intent around that text and shows a
 * toast when no app can take it.
 */
package de.norlevex.locationlibrary.help;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import de.norlevex.locationlibrary.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class LogCatSender {

    static final int BUFFER_SIZE = 1024;

    public static String getLogCat() {
        String output = null;
        BufferedReader bufferedReader = null;
        try {
            // "-d" makes logcat dump the buffer and exit, so readLine below reaches end of stream
            // instead of waiting on a live log; "-v time" puts a timestamp on each line.
            String[] command = {"logcat", "-d", "-v", "time", "de.norlevex.sharemagazineslocationmanager:V"};
            Process process = Runtime.getRuntime().exec(command);
            String lineSeparator = System.getProperty("line.separator");
            StringBuilder builder = new StringBuilder();
            bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()), BUFFER_SIZE);
            String line = "";
            while ((line = bufferedReader.readLine()) != null) {
                // readLine strips line endings, so each line is re-terminated with the platform
                // separator.
                builder.append(line).append(lineSeparator);
            }
            output = builder.toString();
        } catch (IOException e) {
            // log could not be read; null is returned
        } finally {
            try {
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
            } catch (IOException e) {
            }
        }
        return output;
    }

    public static void sendLogcatperEmail(final Activity activity, final String customer) {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:logcat@support.example"));

        intent.putExtra(Intent.EXTRA_SUBJECT, "LogCat from "+customer);
        // The log is read synchronously on the calling thread before the chooser opens; if reading
        // failed, null is passed as the text.
        intent.putExtra(Intent.EXTRA_TEXT, getLogCat());

        try {
            activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.send_email_using)));
        } catch (ActivityNotFoundException e) {
            // Reached when the chooser cannot be started at all; a short toast from resources
            // tells the user.
            Toast.makeText(activity, R.string.no_mail_clients, Toast.LENGTH_SHORT).show();
        }
    }
}
