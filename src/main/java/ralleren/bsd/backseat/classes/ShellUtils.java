/*
 * Runs shell commands through su in two ways. execCommand feeds a batch to one su shell on an
 * AsyncTask. executeCommandWithoutWait runs a single su -c call on the calling thread, trying
 * three su locations. The batch path logs each non-empty batch with its outcome to the
 * ShellCommands log file. On one known device-owner error it sets
 * StaticDeclarations.isAccountRemovalRequired and shows a toast through MainActivity. Neither
 * method passes the command's exit status back to its caller.
 */
package ralleren.bsd.backseat.classes;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import ralleren.bsd.backseat.R;
import ralleren.bsd.backseat.activities.MainActivity;
import ralleren.bsd.backseat.common.StaticDeclarations;
import ralleren.bsd.backseat.common.StaticFunctions;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Arrays;

public class ShellUtils {
    private static final String COMMAND_SU = "su";
    private static final String COMMAND_EXIT = "exit\n";
    private static final String COMMAND_LINE_END = "\n";
    private static final String[] COMMAND_SU_C = {COMMAND_SU, "-c"};

    /**
     * Starts the batch on an AsyncTask and returns at once. The commands run later on the task's
     * background thread.
     */
    public static void execCommand(String[] command, boolean isSuNeeded) {
        new Execute().execute(command);
    }

    private static class Execute extends AsyncTask<String, Void, Integer> {

        /**
         * Returns 0 without logging when given no commands, and 1 on every other path, whether the
         * commands succeeded or not.
         */
        @Override
        protected Integer doInBackground(String... params) {
            if (params == null || params.length == 0) return 0;
            String cmd = null;
            Process process = null;
            OutputStreamWriter os = null;
            BufferedReader br = null;
            String res = "";
            String err = "" ;

            try {
                process = Runtime.getRuntime().exec(COMMAND_SU);
                os = new OutputStreamWriter(process.getOutputStream());

                // Each non-null command is written as its own line and flushed so the su shell
                // receives it. Null entries are skipped.
                for (String str : params) {
                    cmd = str;
                    if (cmd != null) {
                        os.write(cmd);
                        os.write(COMMAND_LINE_END);
                        os.flush();
                        }
                }

                // The exit line ends the su shell so waitFor can return. Without it the shell
                // would keep waiting for input.
                os.write(COMMAND_EXIT);
                os.flush();
                int ret = process.waitFor();
                // The error stream is read only on a non-zero exit, and its lines are joined into
                // err with spaces.
                if (ret == 0) {
                    res = "Commands executed successfully" ;
                } else {
                    br = new BufferedReader(new InputStreamReader(process.getErrorStream()));
                    String read;
                    while ((read = br.readLine()) != null) {
                        err += " " + read ;
                    }
                }
            } catch (Exception e) {
                 // Any exception replaces err with its text, so a failure to start su is still
                 // logged below.
                 err = e.toString() ;
            } finally {
                // Closing the writer and destroying the process run even after an exception, so
                // the su process is ended before the task finishes.
                try {
                    if (os != null) {
                        os.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (process != null) {
                    process.destroy();
                }
            }

            // The device-owner message is matched against err, so it is caught whether it came
            // from the error stream or from an exception. GLOBAL_CONTEXT is then cast to
            // MainActivity to show the toast.
            if (err.contains("Not allowed to set the device owner because there are already some accounts on the device") && StaticDeclarations.GLOBAL_CONTEXT != null) {
                StaticDeclarations.isAccountRemovalRequired = true;
                String errMsg = StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.accounts_removal_required);
                ((MainActivity) StaticDeclarations.GLOBAL_CONTEXT).showCustomToast(errMsg, -1, true);
            }
            StaticFunctions.WriteinLogFile("ShellCommands", "Command:" + Arrays.toString(params) + "\nSuccess: " + res + "\nError: " + err);
            return 1 ;
        }

    }

    /**
     * Blocks the calling thread until each su attempt exits. The outer catch logs and toasts
     * exceptions that are not IOExceptions, such as an interrupted wait.
     */
    public static void executeCommandWithoutWait(String command) {
        try {

            boolean retval = false;
            int suNotPinged = 0;
            String suCommand = "su";

            // Try plain "su" first, then the common absolute su paths
            while (!retval && suNotPinged < 3) {
                switch (suNotPinged) {
                    case 1: {
                        suCommand = "/system/xbin/su";
                        break;
                    }
                    case 2: {
                        suCommand = "/system/bin/su";
                        break;
                    }
                }
                suNotPinged++;

                try {
                    Process suProcess = Runtime.getRuntime().exec(new String[]{suCommand, "-c", command});

                    int suProcessRetval = suProcess.waitFor();
                    if (0 == suProcessRetval) {
                        // Command succeeded
                        retval = true;
                    } else {
                        // Command failed, try the next su
                        retval = false;
                    }
                } catch (IOException e) {
                    // An IOException, as when that su binary cannot be started, moves the loop on
                    // to the next path.
                    Log.e("Backseat", "su command has failed due to: " + e.fillInStackTrace());
                }

            }
        } catch (Exception exc) {
            final String errMsg = "[Exception in MainActivity:executeCommandWithoutWait] \n[" + exc.toString() + "]";
            StaticFunctions.WriteinLogFile("MainActivity", errMsg + "\n");
            StaticFunctions.showToast(errMsg, Toast.LENGTH_LONG);
        }
    }

}
