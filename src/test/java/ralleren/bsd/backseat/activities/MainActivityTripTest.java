package ralleren.bsd.backseat.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ralleren.bsd.backseat.AppHost;
import ralleren.bsd.backseat.R;
import ralleren.bsd.backseat.common.AppConstants;
import ralleren.bsd.backseat.common.AppSharedPreferences;
import ralleren.bsd.backseat.common.StaticDeclarations;
import ralleren.bsd.backseat.services.BackSeatServiceTest;

/** B2–B4, C10, E7: the trip as the front-seat unit drives it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTripTest {
    private MainActivity main;

    @Before
    public void startLinked() throws Exception {
        // Statics of an earlier test in this JVM; a new process starts without unit or trip.
        AppConstants.ITC_DIM_ADDRESS = null;
        StaticDeclarations.tripData = null;
        AppSharedPreferences.setVehicleNo(RuntimeEnvironment.getApplication(), "101");
        AppHost.backend("stubs/backend/data.json");
        main = AppHost.start();
        BackSeatServiceTest.holdSender();
        AppHost.fromUnit(BackSeatServiceTest.announcement("101"));
        AppHost.run(2000);
    }

    @After
    public void stop() throws Exception {
        AppHost.stop();
    }

    @Test
    public void explore() throws Exception {
        BackSeatServiceTest.fromUnit("{\"MessageType\": 2004, \"tripState\": \"PICKEDUP\", \"confirmNumber\": \"100001\", \"serviceID\": \"1\", \"jobID\": \"1\", \"TripPayStatus\": \"0\"}");
        AppHost.run(1000);
        System.out.println("X1 " + AppHost.fragments(main) + " img " + main.fastenSeatBeltImg.getVisibility() + " tts " + shadowOf(StaticDeclarations.textToSpeech).getSpokenTextList() + " lang " + shadowOf(StaticDeclarations.textToSpeech).getCurrentLanguage());
        AppHost.run(5500);
        System.out.println("X2 " + AppHost.fragments(main) + " img " + main.fastenSeatBeltImg.getVisibility());
        BackSeatServiceTest.fromUnit("{\"MessageType\": 2002, \"confirmNumber\": \"100001\", \"fare\": 12.50, \"extras\": \"1.00\", \"surcharge\": 0.50, \"tip\": 2.0, \"total\": 14.00, \"isTiApplicable\": true}");
        AppHost.run(1000);
        System.out.println("X3 " + AppHost.texts(main.getWindow().getDecorView()));
        BackSeatServiceTest.fromUnit("{\"MessageType\": 2021, \"isTimeOFF\": true}");
        AppHost.run(1500);
        System.out.println("X4 " + AppHost.fragments(main) + AppHost.texts(main.getWindow().getDecorView()) + " due " + StaticDeclarations.DUE_AMOUNT);
        BackSeatServiceTest.fromUnit("{\"MessageType\": 2004, \"tripState\": \"DROPPED\", \"confirmNumber\": \"100001\", \"serviceID\": \"1\", \"jobID\": \"1\", \"TripPayStatus\": \"0\"}");
        AppHost.run(1000);
        BackSeatServiceTest.fromUnit("{\"MessageType\": 2020, \"isMeterOFF\": true}");
        AppHost.run(3000);
        System.out.println("X5 " + AppHost.fragments(main) + " trip " + StaticDeclarations.tripData + " due " + StaticDeclarations.DUE_AMOUNT);
        System.out.println("X6 " + BackSeatServiceTest.queued());
        System.out.println("X7 " + AppHost.backendState());
        dumpLogs();
    }

    static void dumpLogs() throws Exception {
        File[] logs = new File(RuntimeEnvironment.getApplication().getFilesDir(), "BackseatLogs").listFiles();
        for (File f : logs == null ? new File[0] : logs) {
            System.out.println("LOG " + f.getName() + ":\n" + new String(Files.readAllBytes(f.toPath())));
        }
    }
}
